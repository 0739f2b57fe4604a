/*
 * Positive-button handler of the praise dialog. It writes 3 as the save-and-share count, opens the
 * rating URL from resources with ACTION_VIEW, and shows the open_failed toast if starting the
 * activity throws. It then dismisses the dialog.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import app.settings.PromptSettings;

final class OpenGradeClickListener implements DialogInterface.OnClickListener {
	final Context context;

	OpenGradeClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PromptSettings.setSaveAndShareCount(context, 3);

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.software_grade_url)));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(context, R.string.open_failed);
		}
		dialog.dismiss();
	}
}
