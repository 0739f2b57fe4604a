/*
 * Callback with two outcomes for an action: onConfirm when the action is accepted, onCancel when
 * it is dismissed.
 */
package flipped.callback;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
