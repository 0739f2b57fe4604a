package app.beauty.panel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;

import java.util.concurrent.CountDownLatch;

/**
 * Base of the beauty tool panels. The header holds cancel, apply, help and the title; the compare
 * button shows the original while pressed. Each panel preloads its model off the main thread
 * (FragmentStopRunnable) and becomes ready once the preload and the host both report
 * (getPreloadCount counts them), then onAllReady runs on the UI thread.
 */
public class BeautyFragmentBase extends Fragment implements View.OnClickListener {

    /**
     * The host activity: told when a panel changed the image and when it closes.
     */
    public interface OnBeautyFragmentListener {
        void onStateChange();

        void onFragmentClose(BeautyFragmentBase fragment, boolean applied);
    }

    private static long lastClickTime;

    protected Activity activity;
    protected OnBeautyFragmentListener listener;
    protected TextView titleView;
    protected boolean ignoreRapidClick;

    android.os.Handler uiHandler;
    StackedProcessor preloadModel;
    volatile CountDownLatch readyBarrier;

    private View helpButton;
    private View contrastButton;
    private TextView adjustTipView;
    private Dialog waitingDialog;
    private boolean slideLogged;
    private boolean autoUseLogged;

    /**
     * Shows the panel's help; posted 2 s after a panel opens for the first times.
     */
    protected final Runnable helpRunnable = new HelpRunnable(this);
    protected final Runnable helpTipRunnable = helpRunnable;

    /**
     * True when less than interval ms passed since the last call that returned false.
     */
    public static boolean isRapidClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof OnBeautyFragmentListener) {
            listener = (OnBeautyFragmentListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new UiMessageHandler(this, Looper.getMainLooper());
        readyBarrier = new CountDownLatch(getPreloadCount());
        preloadModel = createPreloadModel();
        onLoadingStart();
        if (preloadModel != null) {
            new Thread(new PreloadRunnable(this)).start();
        } else {
            uiHandler.obtainMessage(1).sendToTarget();
            new Thread(new ReadyWaitRunnable(this)).start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_beauty_title);
        adjustTipView = (TextView) view.findViewById(R.id.tv_beauty_adjust_tip);
        helpButton = view.findViewById(R.id.rl_btn_help);
        contrastButton = view.findViewById(R.id.ibtn_beauty_contrast);
        View cancel = view.findViewById(R.id.ibtn_beauty_cancel);
        View apply = view.findViewById(R.id.ibtn_beauty_apply);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        if (apply != null) {
            apply.setOnClickListener(this);
        }
        if (helpButton != null) {
            helpButton.setOnClickListener(this);
        }
        if (contrastButton != null) {
            contrastButton.setOnTouchListener(new CompareTouchListener(this));
            contrastButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_beauty_apply) {
            applyChanges();
        } else if (id == R.id.ibtn_beauty_cancel) {
            cancelChanges();
        } else if (id == R.id.rl_btn_help) {
            showHelp();
        }
    }

    /**
     * The host's back key: the same as cancel.
     */
    public void onBackPressed() {
        cancelChanges();
    }

    /**
     * The host shows the manager's image again.
     */
    void refreshImage() {
        if (listener != null) {
            listener.onStateChange();
        }
    }

    /**
     * Keeps the changes and closes the panel.
     */
    protected void applyChanges() {
        if (listener != null) {
            listener.onFragmentClose(this, true);
        }
    }

    /**
     * Drops the changes and closes the panel.
     */
    protected void cancelChanges() {
        if (listener != null) {
            listener.onFragmentClose(this, false);
        }
    }

    /**
     * The host calls this once the panel is shown; it counts down the ready barrier.
     */
    public void notifyHostReady() {
        CountDownLatch barrier = readyBarrier;
        if (barrier != null) {
            barrier.countDown();
        }
    }

    /**
     * Blocks until the preload and the host are both ready.
     */
    void awaitReady() {
        CountDownLatch barrier = readyBarrier;
        if (barrier == null) {
            return;
        }
        try {
            barrier.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    boolean isPreloadDone() {
        return readyBarrier == null;
    }

    /**
     * How many notifyHostReady calls make the panel ready.
     */
    protected int getPreloadCount() {
        return 1;
    }

    /**
     * The tool's model, made once; its stack is set up off the main thread.
     */
    protected StackedProcessor createPreloadModel() {
        return null;
    }

    protected void onLoadingStart() {
    }

    /**
     * Runs on the UI thread once the model is loaded.
     */
    protected void onCreateContent() {
    }

    /**
     * Runs on the UI thread when the panel is ready, and again after compare is released.
     */
    protected void onAllReady() {
    }

    /**
     * Compare released: the edited image again.
     */
    protected void onResumeView() {
        onAllReady();
    }

    /**
     * Compare pressed: the original image.
     */
    protected void onPauseView() {
    }

    protected void showHelp() {
    }

    protected void hideHelp() {
    }

    protected void setHelpVisible(boolean visible) {
        if (helpButton != null) {
            helpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setContrastEnabled(boolean enabled) {
        if (contrastButton != null) {
            contrastButton.setEnabled(enabled);
        }
    }

    protected boolean canShowDialog() {
        return activity != null && !activity.isFinishing() && isAdded()
                && (waitingDialog == null || !waitingDialog.isShowing());
    }

    protected void showWaitingDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new CommonProgressDialog.CommonProgressDialogBuilder(activity)
                    .setCancelable(false)
                    .setThemeResId(R.style.waitingDialog)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    protected void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Shows "label value" over the image; brief tips fade out by themselves.
     */
    protected void showValue(String label, int value, boolean brief) {
        String content = value > 0 ? "+ " + value : String.valueOf(value);
        if (brief) {
            showAdjustTipBriefly(label, content);
        } else {
            showAdjustTip(label, content);
        }
    }

    protected void showAdjustTip(String title, String content) {
        if (adjustTipView == null) {
            return;
        }
        adjustTipView.removeCallbacks(tipHideRunnable);
        adjustTipView.setText(title + " " + content);
        adjustTipView.setAlpha(1f);
        adjustTipView.setVisibility(View.VISIBLE);
    }

    protected void showAdjustTipBriefly(String title, String content) {
        showAdjustTip(title, content);
        if (adjustTipView != null) {
            adjustTipView.postDelayed(tipHideRunnable, 1000L);
        }
    }

    protected void onDismissSeekbarAdjustTip() {
        if (adjustTipView != null) {
            adjustTipView.removeCallbacks(tipHideRunnable);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // a panel's background task (AutoSmoothTask): the view is hidden on the main thread
                adjustTipView.post(tipHideRunnable);
                return;
            }
            adjustTipView.setVisibility(View.GONE);
        }
    }

    private final Runnable tipHideRunnable = new TipHideRunnable(this);

    /**
     * A slider is being moved: the compare button follows.
     */
    protected void onAdjusting() {
        setContrastEnabled(true);
    }

    /**
     * A slider drag starts.
     */
    protected void onAdjustStart() {
        onAdjusting();
    }

    /**
     * Hides the value tip.
     */
    protected void hideTips() {
        onDismissSeekbarAdjustTip();
    }

    protected void fadeOutView(TextView view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(300L);
        animator.addListener(new FadeEndListener(view));
        animator.start();
    }

    /**
     * The first slider use of this panel is counted once.
     */
    protected void logSlideOnce() {
        slideLogged = true;
    }

    /**
     * The first use of auto mode in this panel is counted once.
     */
    protected void logAutoUseOnce() {
        autoUseLogged = true;
    }

    @Override
    public void onDestroy() {
        dismissWaitingDialog();
        CountDownLatch barrier = readyBarrier;
        if (barrier != null) {
            while (barrier.getCount() > 0) {
                barrier.countDown();
            }
        }
        super.onDestroy();
    }

    static class HelpRunnable implements Runnable {
        final BeautyFragmentBase fragment;

        HelpRunnable(BeautyFragmentBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (fragment.isAdded()) {
                fragment.showHelp();
            }
        }
    }

    static class FadeEndListener extends android.animation.AnimatorListenerAdapter {
        final View view;

        FadeEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        }
    }

    static class TipHideRunnable implements Runnable {
        final BeautyFragmentBase fragment;

        TipHideRunnable(BeautyFragmentBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.onDismissSeekbarAdjustTip();
        }
    }

    /**
     * Sets up the model's stack, tells the UI thread (message 1: onCreateContent) and waits for
     * the host; then the panel is ready.
     */
    static class PreloadRunnable implements Runnable {
        final BeautyFragmentBase fragment;

        PreloadRunnable(BeautyFragmentBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            new FragmentStopRunnable(fragment).run();
            fragment.uiHandler.post(new ClearStateRunnable(fragment));
        }
    }

    static class ReadyWaitRunnable implements Runnable {
        final BeautyFragmentBase fragment;

        ReadyWaitRunnable(BeautyFragmentBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.awaitReady();
            fragment.uiHandler.post(new ClearStateRunnable(fragment));
        }
    }

    static class CompareTouchListener implements View.OnTouchListener {
        final BeautyFragmentBase fragment;

        CompareTouchListener(BeautyFragmentBase fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!v.isEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    fragment.onPauseView();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    fragment.onResumeView();
                    return true;
                default:
                    return true;
            }
        }
    }
}
