package app.common.core;

/**
 * A view of a screen contract.
 */
public interface BaseView {
}
