/*
 * Cancel handler of the praise dialog that raises the save-and-share count from 0 to 1. It leaves
 * any other stored count as it is.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import app.settings.PromptSettings;

final class RemindCancelListener implements DialogInterface.OnCancelListener {
	final Context context;

	RemindCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (PromptSettings.getSaveAndShareCount(context) == 0) {
			PromptSettings.setSaveAndShareCount(context, 1);
		}
	}
}
