/*
 * EGL engine with a fixed thread name and a matching tag.
 */
package engine.lifecycle;

/**
 * Description:PrimaryEglEngine
 */

public class PrimaryEglEngine extends EglEngineBase {

    public PrimaryEglEngine() {
        super("MTPrimaryEglEngine");
    }

    @Override
    public String getTag() {
        return "MTPrimaryEglEngine";
    }
}
