/*
 * Read-only queries for an engine's running state, preparation state and name.
 */
package engine.lifecycle.api;

/**
 * Description:EngineInfo
 */

public interface EngineInfo {
    boolean isRunning();

    boolean isPrepared();

    String getName();
}
