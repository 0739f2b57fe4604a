/*
 * Negative-button handler of the praise dialog. It sets the save-and-share count to 1 only when it
 * is still 0, and then dismisses the dialog.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import app.settings.PromptSettings;

final class RemindLaterClickListener implements DialogInterface.OnClickListener {
	final Context context;

	RemindLaterClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (PromptSettings.getSaveAndShareCount(context) == 0) {
			PromptSettings.setSaveAndShareCount(context, 1);
		}

		dialog.dismiss();
	}
}
