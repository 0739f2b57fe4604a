package app.common.core;

/**
 * A presenter of a screen contract.
 */
public interface BasePresenter {
}
