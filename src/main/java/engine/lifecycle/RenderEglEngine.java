/*
 * EGL engine with a fixed name and tag; the controller shares the primary context with it.
 */
package engine.lifecycle;

/**
 * Description:RenderEglEngine
 */
public class RenderEglEngine extends EglEngineBase {

    public RenderEglEngine() {
        super("MTRenderEglEngine");
    }

    @Override
    public String getTag() {
        return "MTRenderEglEngine";
    }

}
