/*
 * Answer handler for GuideThreeFragment's device-id dialog. Confirming stores consent to collect
 * the device id and cancelling stores refusal. Either way, the fragment then goes to navigation.
 */
package app.guide.ui;

import app.settings.SettingPreferences;
import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class PrivacyDialogCallback implements ConfirmDialogListener {

	private final GuideThreeFragment fragment;

	PrivacyDialogCallback(final GuideThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		SettingPreferences.setCanCollectDeviceId(fragment.getContext(), true);
		fragment.goToNavigation();
	}

	@Override
	public void onCancel() {
		SettingPreferences.setCanCollectDeviceId(fragment.getContext(), false);
		fragment.goToNavigation();
	}
}
