package com.elrovio.camera;

import android.content.Context;

import com.elrovio.widget.dialog.DialogListener;

/**
 * Holds the confirm page it was created with; every callback is empty, so cancel, close and
 * confirm clicks do nothing.
 */
class ConfirmDialogListener implements DialogListener.ShortcutDialogListener {

  final ArVideoConfirmActivity activity;

  ConfirmDialogListener(ArVideoConfirmActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onClose() {

  }

  @Override
  public void onConfirm(Context context, int intentType) {
  }
}
