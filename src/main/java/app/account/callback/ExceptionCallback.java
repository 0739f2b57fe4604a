/*
 * Reports a finished operation as a success flag with an error code, or as a thrown exception.
 */
package app.account.callback;

public interface ExceptionCallback {
  void onResult(boolean success, int error);
  void onError(Exception e);
}
