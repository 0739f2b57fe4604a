/*
 * EGL engine with a fixed name and tag, which the controller prepares only when EGL preparation
 * was requested.
 */
package engine.lifecycle;

/**
 * Description:ResourceEngine
 */
public class ResourceEngine extends EglEngineBase {

    public ResourceEngine() {
        super("MTResourceEngine");
    }

    @Override
    public String getTag() {
        return "MTResourceEngine";
    }

}
