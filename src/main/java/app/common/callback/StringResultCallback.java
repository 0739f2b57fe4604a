/*
 * Callback that passes a text result together with a boolean callback to answer through.
 */
package app.common.callback;

public interface StringResultCallback {
    void onResult(String txt, BooleanCallback callback);
}
