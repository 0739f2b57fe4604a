package engine.lifecycle;

import app.media.graphics.render.egl.EngineSession;
import app.media.graphics.render.engine.annotation.ThreadBound;

/**
 * 生命周期侦听器
 */
public interface LifecycleListener {

    /**
     * 处理初始化相关的逻辑
     */
    @ThreadBound
    void onPrepare();

    /**
     * 处理销毁相关的的逻辑
     */
    @ThreadBound
    void onRelease();

    /**
     * 处理每帧的逻辑
     * @param session 当前线程Api
     */
    @ThreadBound
    void onFrame(EngineSession session);
}
