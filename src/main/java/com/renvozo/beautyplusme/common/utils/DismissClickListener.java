/*
 * Click listener whose only effect is dismissing the dialog that was clicked.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
