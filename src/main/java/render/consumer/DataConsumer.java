/*
 * Declares the one callback through which a frame and its metadata reach a processing module on
 * the GL thread.
 */
package render.consumer;

import library.media.renderer.engine.arch.frame.data.Frame;
import library.media.renderer.engine.core.protocol.meta.FrameMeta;
import library.media.renderer.engine.arch.annotation.GlThread;

public interface DataConsumer {


    /**
     * 分发数据给处理模块
     *
     * @param frame 帧数据
     * @param meta  帧附加数据
     */
    @GlThread
    void consume(Frame frame, FrameMeta meta);

}
