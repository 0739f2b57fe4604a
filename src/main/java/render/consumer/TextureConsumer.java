package render.consumer;

import library.media.renderer.engine.arch.TextureSource;
import library.media.renderer.engine.arch.frame.data.Frame;
import library.media.renderer.engine.arch.annotation.GlThread;

/**
 * Receives rendered textures on the GL thread.
 */
public interface TextureConsumer {


    /**
     * 分发已渲染的纹理
     *
     * @param source    输出此纹理的源
     * @param frame     帧数据对象
     * @param textureId 渲染纹理的id
     */
    @GlThread
    void outputTexture(TextureSource source, Frame frame, int textureId);

}
