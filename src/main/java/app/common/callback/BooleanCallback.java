/*
 * Callback that reports one on-or-off outcome through its boolean argument.
 */
package app.common.callback;

public interface BooleanCallback {

    void onToggled(boolean yes);
}
