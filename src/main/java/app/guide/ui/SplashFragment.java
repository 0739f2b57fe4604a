/*
 * Splash screen that picks one of three paths on every resume. It shows the language dialog once;
 * otherwise, after 200 ms, it routes through the host's SplashCallback either to the guide or to
 * the next page. Routing passes through goToPage, which moves to a pool thread and calls
 * DeviceUtils.getGaid when no device UUID is stored. dispatchPage then maps page 1 to openNextPage
 * and anything else to openGuide. onPause cancels pending delayed tasks so a paused splash does
 * not navigate. onCreate also starts a background cache purge when read-storage permission is
 * granted.
 */
package app.guide.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.FirebaseEventLogger;
import app.settings.SettingPreferences;
import app.util2.ThreadPool;
import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.widget.LanguageDialog;

public class SplashFragment extends Fragment {

	public static final String TAG = "d.f.a.i.b.h";
	/**
	 * Delay applied to both posted tasks, in milliseconds.
	 */
	private static final int DELAY_MS = 200;
	/**
	 * Page indexes for dispatchPage: PAGE_ONE selects openNextPage, while PAGE_TWO, like any value
	 * other than 1, falls to openGuide.
	 */
	private static final int PAGE_ONE = 1;
	private static final int PAGE_TWO = 2;
	private LanguageDialog languageDialog;
	private int unusedCounter = 0;
	/**
	 * Loading state read in onCreate; a value of 1 or 2 suppresses the language dialog in
	 * onResume.
	 */
	private int languageMode = 0;
	private DelayedGuideTask guideTask;
	/**
	 * Set in onAttach and used as the Context for preferences, the permission check, logging and
	 * the language dialog.
	 */
	private Activity activity;
	private DelayedSplashTask splashTask;
	private Handler handler;
	/**
	 * The attached activity cast to SplashCallback; every page switch ends in one of its two
	 * methods.
	 */
	private SplashCallback callback;
	private View rootView;

	public SplashFragment() {
		// Required empty public constructor
	}

	public static SplashFragment newInstance() {
		final SplashFragment fragment = new SplashFragment();
		final Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A null or empty UUID hands the work to PageSwitchTask on the pool, so the callback then runs
	 * on a pool thread; otherwise it runs on the caller's thread. Example: splashTask calls
	 * goToPage(1) with no UUID stored, so getGaid(true) runs, then dispatchPage(1), then
	 * openNextPage.
	 */
	final void goToPage(final int pageIndex) {
		final String deviceUuid = SettingPreferences.getDeviceUuid(activity);
		if (deviceUuid == null || TextUtils.isEmpty(deviceUuid)) {
			ThreadPool.getExecutor().execute(new PageSwitchTask(this, pageIndex));
		} else {
			dispatchPage(pageIndex);
		}
	}

	private void clearCacheAsync() {
		ThreadUtils.runInBackground(new CacheClearTask(this));
	}

	/**
	 * Requires callback to be set by onAttach beforehand.
	 */
	final void dispatchPage(final int pageIndex) {
		switch (pageIndex) {
		case PAGE_ONE:
			callback.openNextPage();
			break;
		default:
			callback.openGuide();
			break;
		}
	}

	private void initHandlers() {
		// new Handler() binds to the current thread's Looper. onCreate runs on the main thread, so
		// the delayed tasks run there.
		handler = new Handler();
		splashTask = new DelayedSplashTask();
		guideTask = new DelayedGuideTask();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//发送广告页打开事件
		FirebaseEventLogger.logEvent(activity, "ad_start_page_show", null);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			// Fails at attach time, with the activity's name in the message, if the host does not
			// implement SplashCallback.
			callback = (SplashCallback) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSplashFragmentCallBack");
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cache purge starts only when external-storage read permission is granted; otherwise
		// the caches stay as they are for this launch.
		if (PermissionUtils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			clearCacheAsync();
		}

		// Read here so that onResume can use it when deciding about the language dialog.
		languageMode = SettingPreferences.getLoadingState(activity);
		initHandlers();
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_splash, container, false);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing both tasks stops a delayed navigation from firing while the splash is paused;
		// the next onResume posts one again.
		if (handler != null && splashTask != null) {
			handler.removeCallbacks(splashTask);
		}

		if (handler != null && guideTask != null) {
			handler.removeCallbacks(guideTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog appears only if it was never shown and the loading state is neither 1 nor 2.
		// For example, state 0 on first launch shows it, while state 2 skips to the welcome-page
		// check.
		if (!SettingPreferences.hasLanguageDialogShowed(activity) && languageMode != 1 && languageMode != 2) {
			final LanguageDialog.Builder builder = new LanguageDialog.Builder(activity);
			builder.setCancelable(true);
			builder.setTitleRes(R.string.language_dialog_title);
			builder.setSubtitleRes(R.string.language_dialog_subtitle);
			builder.setCallback(new LanguageDialogCallback(this));
			languageDialog = builder.build();
			languageDialog.show();
			// The flag is stored as soon as the dialog shows, so later resumes skip it; navigation
			// then waits for LanguageDialogCallback.
			SettingPreferences.setHasLanguageDialogShowed(activity, true);
		} else if (!SettingPreferences.isWelcomePageShowed(activity) && handler != null && guideTask != null) {
			handler.postDelayed(guideTask, DELAY_MS);
		} else {
			if (handler != null && splashTask != null) {
				handler.postDelayed(splashTask, DELAY_MS);
			}
		}
	}

	/**
	 * Contract the host activity must implement: openNextPage for page one, openGuide for every
	 * other index.
	 */
	public interface SplashCallback {

		void openNextPage();

		void openGuide();
	}

	/**
	 * Posted when the welcome page has not been shown; goes to PAGE_TWO, and so to openGuide, but
	 * only if a callback is attached.
	 */
	private class DelayedGuideTask implements Runnable {

		@Override
		public void run() {
			if (callback != null) {
				goToPage(PAGE_TWO);
			}
		}
	}

	/**
	 * Default delayed route: goes to PAGE_ONE, and so to openNextPage, when a callback is
	 * attached.
	 */
	private class DelayedSplashTask implements Runnable {

		@Override
		public void run() {
			if (callback != null) {
				goToPage(PAGE_ONE);
			}
		}
	}
}
