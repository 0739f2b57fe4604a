/*
 * Clears DialogHelper.networkErrorShown on either button, so showNetworkError can display its
 * dialog again.
 */
package app.util;

import com.renvozo.beautyplusme.common.widget.CommonDialog;

final class ResetFlagListener implements CommonDialog.DialogButtonListener {
	@Override
	public void onCancel() {
		DialogHelper.networkErrorShown = false;
	}
	
	@Override
	public void onConfirm() {
		DialogHelper.networkErrorShown = false;
	}
}
