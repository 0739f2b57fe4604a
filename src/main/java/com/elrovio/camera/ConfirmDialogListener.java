package com.elrovio.camera;

import android.content.Context;

import com.elrovio.widget.dialog.DialogListener;

/**
 * Holds the confirm page it was created with; every callback is empty, so cancel, confirm and
 * shortcut clicks do nothing.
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
  public void onConfirm() {

  }

  @Override
  public void onShortcutClick(Context context, int intentType) {
  }
}
