/*
 * Callbacks a filter panel host receives for adjustment tips and for panel open, close, ready and
 * cancel.
 */
package app.beauty.panel;

public interface FilterCallback {

  void showTip(String title, String value);

  void onPanelOpened();

  void onPanelClosed();

  void onPanelReady();

  void onPanelCanceled();
}
