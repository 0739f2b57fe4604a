/*
 * Last onboarding page, with a login button and an underlined later link, both routed to
 * goToNavigation. goToNavigation may reapply the setting's locale, then opens NavigationActivity
 * and finishes the host activity. openFilterAndAccountGuide instead starts the filter camera and
 * then the account guide. showPermissionDialog asks about device-id collection;
 * PrivacyDialogCallback records either answer and then navigates. A stored loading state of 2 is
 * the only value that makes the navigation methods update the locale.
 */
package app.guide.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.SettingPreferences;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import java.util.Locale;

public class GuideThreeFragment extends Fragment {

	private LinearLayout loginButton;
	private TextView laterText;
	private View rootView;
	/**
	 * Loading state copied from SettingPreferences in initView; both navigation methods read the
	 * preference again rather than using this copy.
	 */
	private int languageMode = 0;
	/**
	 * Holds the dialog from the most recent showPermissionDialog call; each call builds a new
	 * dialog and overwrites this field.
	 */
	private FlippedSendDialog permissionDialog;

	public GuideThreeFragment() {
		// Required empty public constructor
	}

	/**
	 * Runs from onViewCreated, so view is the inflated fragment_guide_three root and getContext()
	 * is available.
	 */
	private void initView(final View view) {
		languageMode = SettingPreferences.getLoadingState(getContext());
		laterText = view.findViewById(R.id.tv_later);
		loginButton = view.findViewById(R.id.ll_guide3_login);
		// Paint.setFlags replaces the whole flag set, so afterwards this paint carries only the
		// underline flag.
		laterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginButton.setOnClickListener(new GuideThreeLoginClickListener(GuideThreeFragment.this));
		laterText.setOnClickListener(new GuideThreeLaterClickListener(GuideThreeFragment.this));
	}

	public void openFilterAndAccountGuide() {
		// Only when the stored loading state equals 2 is the setting's locale written into this
		// fragment's Resources configuration before the next activity starts. Any other value
		// keeps the current configuration.
		if (SettingPreferences.getLoadingState(getContext()) == 2) {
			Locale locale = LanguageUtils.getLocaleForSetting(getActivity());
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = locale;
			resources.updateConfiguration(config, dm);
		}
		final Intent cameraIntent = new Intent(getContext(), FilterCameraActivity.class);
		// SINGLE_TOP plus CLEAR_TOP reuses a FilterCameraActivity already in the task and closes
		// whatever sits above it, instead of stacking another copy.
		cameraIntent.setFlags(Intent
				.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cameraIntent);

		final Intent guideIntent = new Intent(getContext(), AccountGuideActivity.class);
		// The fade is requested only while the host activity exists and is not finishing;
		// getActivity() is null once the fragment is detached.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		// Started right after the camera intent, so the account guide opens on top of the filter
		// camera.
		startActivity(guideIntent);
	}

	public void goToNavigation() {
		if (SettingPreferences.getLoadingState(getContext()) == 2) {
			Locale locale = LanguageUtils.getLocaleForSetting(getActivity());
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = locale;
			resources.updateConfiguration(config, dm);
		}
		Intent intent = new Intent(getContext(), NavigationActivity.class);
		// CLEAR_TOP closes activities above an existing NavigationActivity in the task rather than
		// piling a new one on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (getActivity() != null && !getActivity().isFinishing()) {
			TransitionUtils.overrideAlphaTransition(getActivity());
		}
		// Finishing the host activity keeps Back from returning to the guide.
		getActivity().finish();
	}

	public void showPermissionDialog() {
		FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(getContext());
		// Touches outside do not dismiss the dialog, while setCancelable(true) still lets the
		// system cancel it. Both the agree and cancel actions end in PrivacyDialogCallback.
		builder.setCancelOutside(false);
		builder.setTitleRes(R.string.get_device_id);
		builder.setSendText(R.string.flipped_agree);
		builder.setCancelText(R.string.send_cancel);
		builder.setCancelable(true);
		builder.setShowCancel(true);
		builder.setCallback(new PrivacyDialogCallback(this));
		permissionDialog = builder.build();
		permissionDialog.show();

	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_guide_three, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

}
