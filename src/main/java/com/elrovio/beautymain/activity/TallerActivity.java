/*
 * Runs a height-stretch editing screen: two draggable indicator lines over the preview mark a
 * horizontal band of the photo, and a seek bar stretches that band vertically through an
 * EffectLinearStretch attached to the preview. Touching the seek bar rebuilds the band from the
 * line positions and installs the live progress listener; releasing it switches back to a passive
 * listener after a short delay through uiHandler. A finished line drag or an apply commits the
 * stretch and passes its start, end and offset to the inherited processor, and apply then runs the
 * processor stack on a background task before finishing with RESULT_OK. The flags needsRefresh,
 * rangeDirty, unchanged and ready, plus maxProgress and stretchPixel, are shared by these paths,
 * and the seek bars ignore touches until applyEffect has laid out the lines.
 */
package com.elrovio.beautymain.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import core.base.helper.PrefsUtil;
import core.framework.app.AppContextHolder;
import com.elrovio.utils.ToastUtils;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.nativecontroller.TallerProcessor;
import com.elrovio.beautymain.taller.CompoundEffectActivityBase;
import com.elrovio.beautymain.taller.CompoundEffectPreview;
import com.elrovio.beautymain.taller.EffectLinearStretch;
import com.elrovio.beautymain.taller.RectBoundIndicateLine;
import com.elrovio.beautymain.taller.RectIndicateBlock;
import com.elrovio.beautymain.taller.ThumbSeekBar;
import com.elrovio.beautymain.utils.BeautyUtils;
import com.elrovio.beautyplus.databinding.ActivityBeautyHeighten2NewBinding;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.XSeekBar;
import com.elrovio.widget.LoadingDialog;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the touch listener for both indicator lines, the click listener for the reset, cancel,
 * apply and help buttons, and the live ThumbSeekBar listener; it also receives stretch and
 * line-size callbacks.
 */
public class TallerActivity extends CompoundEffectActivityBase implements View.OnTouchListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener ,
        EffectLinearStretch.StretchListener, RectBoundIndicateLine.SizeChangeListener {

    /**
     * Created lazily by applyEffect, so it is null until the first image arrives; onDestroy checks
     * for that.
     */
    private EffectLinearStretch stretch;

    /**
     * The line currently being dragged; while it is set, touches on the other line return false,
     * so only one line moves at a time.
     */
    private RectBoundIndicateLine activeLine;
    private ArrayList<RectBoundIndicateLine> indicateLines = new ArrayList<RectBoundIndicateLine>(2);

    /**
     * Set only when a move actually repositions the active line; releasing the line commits the
     * stretch and resets the seek bar only if this is true.
     */
    private boolean lineDragged = false;

    /**
     * Forces refreshSeekBarState to rebuild the stretch band on the next seek touch. It starts
     * true, is cleared on seek release and line drop, and resetEffect sets it again.
     */
    private boolean rangeDirty = true;

    private static final int NO_RESULT = -1;

    /**
     * Same 1500 divisor as the forward progress-to-pixel mapping; onStretchChanged uses it to
     * invert that mapping.
     */
    private static final float SCALE_FACTOR = 1500f;
    /**
     * Default upper bound for progress; maxProgress is lowered from this once the stretch reports
     * a limit, or set to 0 when the stretch is already at its limit.
     */
    private static final int MAX_PROGRESS = 101;
    /**
     * Last stretch height in pixels handed to the stretch; onStretchReady re-applies it.
     */
    private int stretchPixel = 0;
    /**
     * Bitmap height captured at the start of each seek gesture, so the pixel mapping scales with
     * image size.
     */
    private int sourceHeight;

    private RectIndicateBlock indicateBlock;

    /**
     * Raw-pixel distance a finger must move before a pressed line starts to follow it, so a plain
     * tap does not nudge the line.
     */
    private static final int DRAG_THRESHOLD = 8;
    private int dragStartY = 0;
    private int dragStartOffset = 0;
    private boolean dragMoved = false;
    /**
     * True when no line gesture is active. ACTION_POINTER_UP on the first pointer also sets it,
     * which makes the later MOVE and UP events of that gesture be ignored.
     */
    private boolean touchIdle = true;

    /**
     * Chooses which seek bar initViews wires up; the other one's field stays null, and later
     * methods pick a bar by checking which field is non-null.
     */
    private boolean useXSeekBar = true;
    private ThumbSeekBar thumbSeekBar;
    private XSeekBar xSeekBar;
    /**
     * Passive listener for ThumbSeekBar: it only clamps progress at maxProgress and never changes
     * the stretch.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Passive listener for XSeekBar, with the same clamping role as seekBarListener.
     */
    private XSeekBar.OnProgressChangeListener xSeekBarListener;
    private int maxProgress = MAX_PROGRESS;

    /**
     * Set at the end of layoutIndicateLines; both seek bar touch listeners consume every event
     * until then.
     */
    private volatile boolean ready = false;

    private View bottomMenu;
    private static final int DEFAULT_PADDING_DP = 30;
    private static final int NO_PADDING = 0;
    private int edgePadding = NO_PADDING;
    private int minVerticalPadding = 60;
    /**
     * -1 means no indicator line has reported its width yet; once set, preview padding becomes
     * customPadding / 2 + minVerticalPadding / 2.
     */
    private int customPadding = -1;

    /**
     * Shared by every limit toast so that at most one is shown per TOAST_INTERVAL_MS.
     */
    private long lastToastTime = 0;
    public static final long TOAST_INTERVAL_MS = 3500;

    private ActivityBeautyHeighten2NewBinding binding;

    private static final String TAG = TallerActivity.class.getSimpleName();

    private Animation enterAnimation;
    private Animation exitAnimation;

    private ViewStub helpTipStub;
    private View helpTipView;
    private ObjectAnimator helpTipAnimator;

    private boolean started;
    /**
     * Blocks a second apply while the background task runs; the task's finally block clears it.
     */
    private boolean applying = false;

    private TextView resetButton;
    private ImageButton contrastButton;

    /**
     * Message codes for uiHandler: restore the lines after a reset, finish after apply, and drop
     * back to the passive seek listener after a seek release.
     */
    private static final int MSG_RESET_LINES = 1;
    private static final int MSG_APPLY_DONE = 2;
    private static final int MSG_ENABLE_SEEK = 3;


    /**
     * Shows a non-cancelable loading dialog, then runs the processor's stack application on a
     * TaskExecutor thread so the UI thread is not blocked during the native work.
     */
    private void applyHeighten() {
        final LoadingDialog dialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setCancelable(false)
                .setStyle(R.style.waitingDialog)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.show();

        // Runs off the UI thread, so the dialog is dismissed through runOnUiThread and the exit is
        // posted to uiHandler.
        TaskExecutor.execute(new NamedTask("TallerApplyTask") {
            @Override
            public void run() {
                try {
                    if (processor != null) {

                        ImageStackModel model = new ImageStackModel("Height");
                        model.setEditType(25);
                        processor.applyStack(true, model);
                    }
                } catch (Exception e) {
                    Debug.c(e);
                } finally {
                    applying = false;
                    uiHandler.sendEmptyMessage(MSG_APPLY_DONE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }


    /**
     * The exit animation's listener finishes the activity. The hasStarted check stops a second
     * back or cancel press from restarting the animation.
     */
    private void slideOutBottomMenu() {
        if (exitAnimation != null && !exitAnimation.hasStarted()) {
            bottomMenu.startAnimation(exitAnimation);
        }
    }

    /**
     * Centres the bitmap in the preview and spaces the lines evenly inside it. For example,
     * preview height 1000 and bitmap height 600 give top 200 and n 3, so the lines land at offsets
     * 400 and 600.
     */
    private void layoutIndicateLines() {
        Bitmap bitmap = stretch.getBitmap();
        if (!BitmapChecker.isAvailable(bitmap))
            return;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int lineCount = indicateLines.size();
        // The bitmap height is split into lineCount + 1 equal parts, so the lines sit on the inner
        // boundaries and never on the bitmap edges.
        int n = lineCount + 1;
        for (int i = 0; i < lineCount; i++) {
            int top = (preview.getHeight() - bitmapHeight) / 2;
            int left = (preview.getWidth() - bitmapWidth) / 2;
            int right = left + bitmapWidth;
            int bottom = top + bitmapHeight;
            int offsetTop = bitmapHeight / n * (i + 1) + top;
            RectBoundIndicateLine line = indicateLines.get(i);
            line.setBounds(left, top, right, bottom);
            line.setOffsetTop(offsetTop);
            // Kept so resetEffect can return each line to where it was first placed.
            line.setDefaultTopOffset(offsetTop);
            line.setOnTouchListener(this);
        }
        updateIndicateBlock();
        setIndicateLinesVisible(true);
        // needsRefresh makes the first seek touch read the band from these new positions. The
        // passive listener is installed before the seek bar is enabled through ready.
        needsRefresh = true;
        setSeekBarListener(false);
        refreshSeekBarState();
        ready = true;
    }


    /**
     * Binds the buttons, builds the indicator overlay and wires one of the two seek bars. It then
     * starts the bottom menu's enter animation, so both animations must already be loaded.
     */
    private void initViews() {
        resetButton = findViewById(R.id.button_reset);
        resetButton.setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_cancel).setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_apply).setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_help).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.tv_beauty_title);
        titleTextView.setText(R.string.beauty_main_taller);

        contrastButton = findViewById(R.id.ibtn_beauty_contrast);
        contrastButton.setEnabled(false);
        contrastButton.setVisibility(View.GONE);

        // Holding the compare button shows the unstretched image and hides the lines; releasing or
        // cancelling restores both.
        contrastButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setCompareMode(true);
                        v.setPressed(true);
                        setIndicateLinesVisible(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setCompareMode(false);
                        v.setPressed(false);
                        setIndicateLinesVisible(true);
                        break;
                }
                // Returning true keeps the ACTION_UP or CANCEL for this gesture coming to this
                // listener.
                return true;
            }
        });
        // The indicator lines and block are added to the container that overlays the preview.
        ViewGroup container = (ViewGroup) findViewById(R.id.stretch_view_container);
        addIndicateViews(container);

        if (useXSeekBar) {
            findViewById(R.id.heighten_seekbar).setVisibility(View.GONE);
            findViewById(R.id.tv_ori_old).setVisibility(View.GONE);
            findViewById(R.id.tv_hei_old).setVisibility(View.GONE);
            findViewById(R.id.tv_ori_new).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_hei_new).setVisibility(View.VISIBLE);

            xSeekBar = findViewById(R.id.xsb);
            xSeekBar.setVisibility(View.VISIBLE);
            // Switches the XSeekBar between its passive and live listeners around each touch, and
            // starts and stops the stretch session.
            xSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Before the lines are laid out there is no band to stretch, so every event is
                    // consumed and the bar cannot move.
                    if (!ready) {
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The passive listener goes in first so the setProgress(0) inside
                            // refreshSeekBarState does not stretch anything; only then does
                            // bubbleListener take over for the drag.
                            setSeekBarListener(false);
                            refreshSeekBarState();
                            setSeekBarListener(true);
                            // At the limit no stretch session starts; instead a toast is shown,
                            // throttled by lastToastTime.
                            if (!stretch.isAtLimit()) {
                                stretch.startStretch();
                            } else {
                                long now = System.currentTimeMillis();
                                if (now - lastToastTime > TOAST_INTERVAL_MS) {
                                    ToastUtils.show(getString(R.string.beauty_heighten_stretch_reach_limit));
                                    lastToastTime = now;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Ends the stretch session. After 150 ms, MSG_ENABLE_SEEK shows the
                            // lines again and reinstalls the passive listener, so late progress
                            // events do not stretch.
                            stretch.stopStretch();

                            Message msg = Message.obtain();
                            msg.what = MSG_ENABLE_SEEK;
                            uiHandler.sendMessageDelayed(msg, 150);

                            rangeDirty = false;
                            break;
                    }

                    // Returning false lets the XSeekBar handle the same events and move its thumb.
                    return false;
                }
            });
            // Passive listener: it only pushes progress back down to maxProgress when it reaches
            // or passes it.
            xSeekBarListener = new XSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(int progress, float x, boolean fromUser) {
                    if (progress < maxProgress) {
                    } else {
                        xSeekBar.setProgress(maxProgress);
                    }

                }

                // Places the value bubble above the thumb, centred on its x position, and fades it
                // in over 200 ms.
                @Override
                public void onBubbleShow(int progress, float x) {
                    binding.bubbleLayout.setTranslationY(binding.seekBarLayout.getTop() + XSeekBar.THUMB_OFFSET);
                    binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
                    binding.bubbleText.setText(progress + "");
                    binding.bubbleLayout.animate().cancel();
                    binding.bubbleLayout.animate().setDuration(200).alpha(1).setStartDelay(0).start();
                    binding.bubbleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBubbleMove(int progress, float x) {
                    binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
                    binding.bubbleText.setText(progress + "");
                }

                // Fades the bubble out over 200 ms after a 300 ms delay, so the final value stays
                // readable briefly.
                @Override
                public void onBubbleHide(int progress, float x, boolean animate) {
                    binding.bubbleLayout.setAlpha(1f);
                    binding.bubbleLayout.animate().cancel();
                    binding.bubbleLayout.animate().setDuration(200).alpha(0).setStartDelay(300).start();
                    binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
                }
            };
        } else {

            findViewById(R.id.xsb).setVisibility(View.GONE);
            findViewById(R.id.tv_ori_old).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_hei_old).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_ori_new).setVisibility(View.GONE);
            findViewById(R.id.tv_hei_new).setVisibility(View.GONE);

            thumbSeekBar = (ThumbSeekBar) findViewById(R.id.heighten_seekbar);
            thumbSeekBar.setVisibility(View.VISIBLE);

            thumbSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!ready) {
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setSeekBarListener(false);
                            refreshSeekBarState();
                            setSeekBarListener(true);
                            // Pressing directly on the thumb hides the lines so they do not cover
                            // the image while stretching.
                            if (thumbSeekBar.getSeekBarThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
                                setIndicateLinesVisible(false);
                            }
                            if (!stretch.isAtLimit()) {
                                stretch.startStretch();
                            } else {
                                long now = System.currentTimeMillis();
                                if (now - lastToastTime > TOAST_INTERVAL_MS) {
                                    ToastUtils.show(getString(R.string.beauty_heighten_stretch_reach_limit));
                                    lastToastTime = now;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            stretch.stopStretch();
                            Message msg = Message.obtain();
                            msg.what = MSG_ENABLE_SEEK;
                            uiHandler.sendMessageDelayed(msg, 150);
                            rangeDirty = false;
                            break;
                    }

                    return false;
                }
            });

            seekBarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress < maxProgress) {
                    } else {
                        seekBar.setProgress(maxProgress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            };
        }

        BeautyUtils.bindBottomMenu(this, (RelativeLayout) findViewById(R.id.heighten_bottom_menu_bar));

        bottomMenu = findViewById(R.id.beauty_bottom_menu);
        // The enter animation's listener calls initProcessor when it ends, which may start the
        // help tip.
        if (enterAnimation != null && !enterAnimation.hasStarted()) {
            bottomMenu.startAnimation(enterAnimation);
        }
    }

    /**
     * If the bouncing help tip is showing, stops it and clears the help flags before opening the
     * help screen with a fade-in.
     */
    private void openHelp() {
        if (helpTipView != null && helpTipView.isShown()) {
            helpTipView = null;
            helpTipAnimator.cancel();
            helpTipStub.setVisibility(View.GONE);
            clearHelpFlags();
        }
        Intent intent = new Intent(this, BeautyHelpActivity.class);
        intent.putExtra("EXTRA_KEY_HELP_TYPE", BeautyHelpActivity.HELP_TYPE_TALLER);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
    }



    /**
     * Both animations are loaded before initViews, because initViews starts enterAnimation and the
     * listeners must already be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_beauty_heighten2_new);

        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.beauty_bottom_menu_down);
        exitAnimation.setAnimationListener(new FinishAnimationListener());

        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.beauty_bottom_menu_up);
        enterAnimation.setAnimationListener(new ShowHelpAnimationListener());

        initViews();

        // Converts dp to pixels: edgePadding stays 0, and with density 3 minVerticalPadding
        // becomes 90 px.
        float density = getResources().getDisplayMetrics().density;
        edgePadding = (int) (NO_PADDING * density);
        minVerticalPadding = (int) (DEFAULT_PADDING_DP * density);


        // Found after initViews; it is first used when the enter animation ends, which happens
        // later.
        helpTipStub = findViewById(R.id.vs_show_help_tips);
    }

    /**
     * Releases the stretch and removes pending delayed messages, so none of them touch views after
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (stretch != null) {
            stretch.release();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (helpTipView != null) {
            helpTipView = null;
            helpTipAnimator.cancel();
            helpTipStub.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    /**
     * Back cancels processing and slides the menu out instead of finishing right away; the exit
     * animation's end calls finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (processor != null) {
                processor.cancel();
            }
            setSeekBarListener(false);
            slideOutBottomMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clicks closer together than 300 ms are dropped so one tap cannot trigger two applies or
     * resets.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isThrottled(300)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ibtn_beauty_apply:
                if (!applying) {
                    applying = true;
                    // Commits any pending seek-bar stretch first, so unchanged reflects the final
                    // state before choosing between saving and just leaving.
                    applyStretch();
                    setSeekBarListener(false);

                    StatisticsAgent.logEvent("beauheightenyes");
                    // With no edit, nothing is saved and the screen closes without setting a
                    // result.
                    if (!unchanged) {
                        applyHeighten();
                    } else {
                        applying = false;
                        slideOutBottomMenu();
                    }
                }
                // Leaving through apply or cancel skips the page-end statistics call in the next
                // onPause.
                skipPauseLog = true;
                break;
            case R.id.ibtn_beauty_cancel:
                if (processor != null)
                    processor.cancel();
                setSeekBarListener(false);
                slideOutBottomMenu();
                skipPauseLog = true;
                break;
            case R.id.ibtn_beauty_help:
                openHelp();
                break;
            case R.id.button_reset:
                setSeekBarListener(false);
                resetEffect();
                break;
        }
    }

    /**
     * skipPauseLog is used once: it suppresses one page-end log and then resets.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!skipPauseLog) {
            StatisticsAgent.onPageEnd("beautypage");
        } else {
            skipPauseLog = false;
        }
    }

    /**
     * Live ThumbSeekBar listener: it updates the reset and compare buttons and maps user progress
     * to a stretch height.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setIndicateLinesVisible(false);
        // With progress 0 the buttons follow whether a committed stretch still exists, such as one
        // from an earlier line drag.
        if (progress > 0) {
            setResetEnabled(true);
            contrastButton.setEnabled(true);
            contrastButton.setVisibility(View.VISIBLE);
            unchanged = false;
        } else {
            setResetEnabled(stretch.hasStretch());
            contrastButton.setEnabled(stretch.hasStretch());
            contrastButton.setVisibility(stretch.hasStretch() ? View.VISIBLE : View.GONE);
            unchanged = !stretch.hasStretch();
        }
        if (progress < maxProgress) {
            if (fromUser) {
                // Cubic curve scaled by image height. Progress 50 gives 125000 / 15000 = 8 px;
                // with sourceHeight 1200 that becomes 8 × 0.8 = 6 px. Small moves therefore give
                // fine control, and larger ones grow fast.
                int newStretchPixel = (int) (progress * progress * progress / 15000f);
                newStretchPixel = (int) (newStretchPixel * ((float)sourceHeight / 1500f));
                // Growing is allowed only while the stretch bitmap is shorter than the preview;
                // shrinking is always applied.
                if (stretch.getBitmap().getHeight() < preview.getHeight() || stretchPixel > newStretchPixel) {
                    stretchPixel = newStretchPixel;
                    stretch.setStretchHeight((float) stretchPixel);
                }
            }
        } else {
            // Progress at or above maxProgress is pushed back to it, and a toast tells the user
            // the limit was reached.
            seekBar.setProgress(maxProgress);
            if (fromUser) {
                long now = System.currentTimeMillis();
                if (now - lastToastTime > TOAST_INTERVAL_MS) {
                    ToastUtils.show(getString(R.string.beauty_heighten_stretch_reach_limit));
                    lastToastTime = now;
                }
            }

        }
    }

    /**
     * skipResumeLog starts true, so the first onResume logs no page start; later resumes do.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipResumeLog) {
            StatisticsAgent.onPageStart("beautypage");
        } else {
            skipResumeLog = false;
        }
    }

    /**
     * prepareImage runs once per activity instance; the base class later calls applyEffect with
     * the bitmap.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            prepareImage(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch");
    }

    /**
     * Drags an indicator line vertically within the stretched bitmap and, on release, commits the
     * stretch so the next seek works on the new band.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any other view's touch is consumed without action.
        if (!(v instanceof RectBoundIndicateLine)) {
            return true;
        }
        RectBoundIndicateLine touchingLine = (RectBoundIndicateLine) v;

        // Only the line that started the gesture responds until it is released.
        if (activeLine != null && activeLine != touchingLine) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Records the line's offset and the raw screen Y. Raw coordinates are used because the
            // line itself moves during the drag.
            case MotionEvent.ACTION_DOWN:
                touchIdle = false;
                dragMoved = false;
                v.setPressed(true);
                v.bringToFront();
                updateIndicateBlock();
                dragStartOffset = touchingLine.getOffsetTop();
                dragStartY = (int) event.getRawY();
                activeLine = touchingLine;
                lineDragged = false;
                setIndicateBlockVisible(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // distance is measured from the touch-down point, not from the previous event.
                int currentY = (int) event.getRawY();
                int distance = currentY - dragStartY;
                if (Math.abs(distance) >= DRAG_THRESHOLD) {
                    dragMoved = true;
                }  if (touchIdle) {
                    break;
                } 
                if (!dragMoved) {
                    break;
                }
                // Keeps the line inside the stretched bitmap. With preview 1000, bitmap 600 and
                // gap 0, lowLimit is 200 and hiLimit is 799, so offsets stay within 201 to 799.
                int delta = distance;
                int oldOffset = dragStartOffset + delta;
                int lowLimit = (preview.getHeight() - (stretch.getBitmap().getHeight() + stretch.getStretchGap())) / 2;
                if (oldOffset <= lowLimit) {
                    oldOffset = lowLimit + 1;
                }

                int hiLimit = stretch.getBitmap().getHeight() + lowLimit + stretch.getStretchGap() - 1;
                if (oldOffset >= hiLimit) {
                    oldOffset = hiLimit;
                }
                RectBoundIndicateLine other = getOppositeLine(touchingLine);
                // If both lines would share an offset they are split by one pixel;
                // updateIndicateBlock looks lines up by offset and needs distinct values.
                if (other != null && other.getOffsetTop() == oldOffset) {
                    oldOffset = oldOffset > lowLimit + 1 ? oldOffset - 1 : oldOffset + 1;
                    touchingLine.setOffsetTop(oldOffset);
                } else {
                    touchingLine.setOffsetTop(oldOffset);
                }
                updateIndicateBlock();
                lineDragged = true;
                break;
            // Lifting the first pointer of a multi-touch ends the drag as if it were ACTION_UP,
            // and touchIdle then makes the real UP be ignored.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getActionIndex() == 0) {
                    dragStartOffset = 0;
                    v.setPressed(false);
                    activeLine = null;
                    setIndicateBlockVisible(false);
                    touchIdle = true;
                    if (lineDragged) {
                        if (stretch.isAtLimit()) {
                            maxProgress = 0;
                            unchanged = false;
                        } else {
                            maxProgress = MAX_PROGRESS;
                        }
                        applyStretch();
                        if (thumbSeekBar != null) {
                            thumbSeekBar.setOnSeekBarChangeListener(seekBarListener);
                            thumbSeekBar.setProgress(0);
                        } else if (xSeekBar != null) {
                            xSeekBar.setOnProgressChangeListener(xSeekBarListener);
                            xSeekBar.setProgress(0);
                        }
                        stretchPixel = 0;
                        needsRefresh = true;
                        rangeDirty = false;
                        setSeekBarListener(false);
                        setIndicateLinesVisible(true);
                        lineDragged = false;
                    }
                }
                break;
            // When the drag moved the line, the current stretch is committed and the seek bar is
            // reset to 0 under its passive listener. needsRefresh then makes the next seek touch
            // rebuild the band from the new line positions.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchIdle) {
                    break;
                }
                dragStartOffset = 0;
                v.setPressed(false);
                activeLine = null;
                setIndicateBlockVisible(false);
                if (lineDragged) {
                    if (stretch.isAtLimit()) {
                        maxProgress = 0;
                    } else {
                        maxProgress = MAX_PROGRESS;
                    }

                    applyStretch();

                    if (thumbSeekBar != null) {
                        thumbSeekBar.setOnSeekBarChangeListener(seekBarListener);
                        thumbSeekBar.setProgress(0);
                    } else if (xSeekBar != null) {
                        xSeekBar.setOnProgressChangeListener(xSeekBarListener);
                        xSeekBar.setProgress(0);
                    }

                    stretchPixel = 0;
                    needsRefresh = true;
                    rangeDirty = false;
                    setSeekBarListener(false);

                    setIndicateLinesVisible(true);
                    lineDragged = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Toggles showing the unstretched image and redraws the preview.
     */
    private void setCompareMode(boolean visible) {
        stretch.setCompareVisible(visible);
        preview.invalidate();
    }

    private void setResetEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
    }

    /**
     * Restores the original bitmap and default line positions, zeroes the seek bar and limits, and
     * marks the edit as unchanged.
     */
    private void resetEffect() {
        if (customPadding != -1) {
            preview.setMinimalVerticalPadding(customPadding / 2 + minVerticalPadding / 2);
        } else {
            preview.setMinimalVerticalPaddingInDip(15);
        }
        stretch.setBitmap(originalBitmap);
        stretch.reset();
        stretch.commit();

        for (RectBoundIndicateLine line : indicateLines) {
            line.setOffsetTop(line.getDefaultTopOffset());
        }
        // The lines are hidden now and shown again 100 ms later by MSG_RESET_LINES, which also
        // rebuilds the block from the restored offsets.
        setIndicateLinesVisible(false);

        Message message = Message.obtain();
        message.what = MSG_RESET_LINES;
        uiHandler.sendMessageDelayed(message, 100);


        // Setting progress to 0 under the passive listener keeps it from stretching again.
        if (thumbSeekBar != null) {
            thumbSeekBar.setOnSeekBarChangeListener(seekBarListener);
            thumbSeekBar.setProgress(0);
        } else if (xSeekBar != null) {
            xSeekBar.setOnProgressChangeListener(xSeekBarListener);
            xSeekBar.setProgress(0);
        }
        stretchPixel = 0;
        maxProgress = MAX_PROGRESS;
        needsRefresh = true;
        // rangeDirty makes the next seek touch rebuild the band, even though needsRefresh is also
        // set.
        rangeDirty = true;
        setSeekBarListener(false);

        if (processor != null) {
            // Lets the processor copy its input bitmaps again, so later processing starts from the
            // unedited image.
            processor.copyInputBitmaps();
        }

        resetButton.setEnabled(false);
        contrastButton.setVisibility(View.GONE);
        contrastButton.setEnabled(false);
        unchanged = true;
    }

    /**
     * Commits the current stretch when the seek bar shows progress above 0, and sends its start,
     * end and offset to the processor as a single entry.
     */
    private void applyStretch() {
        int progress = 0;
        if (thumbSeekBar != null) {
            progress = thumbSeekBar.getProgress();
        } else if (xSeekBar != null) {
            progress = xSeekBar.getProgress();
        }

        if (progress > 0) {
            if (stretch != null && stretch.isValid()) {
                stretch.commit();
                contrastButton.setEnabled(true);
                contrastButton.setVisibility(View.VISIBLE);
                resetButton.setEnabled(true);
                if (processor != null) {
                    processor.process(new TallerProcessor.TallerProcessorData[]{
                            new TallerProcessor.TallerProcessorData(
                                    stretch.getStretchStart(),
                                    stretch.getStretchEnd(),
                                    stretch.getStretchOffset())});
                }
            }
            unchanged = false;
        }
        // Set even when progress is 0, so the next seek touch rebuilds the band against the
        // possibly taller bitmap.
        needsRefresh = true;
    }

    /**
     * Tells refreshSeekBarState to rebuild the band and reset the seek bar on the next seek touch;
     * it is cleared there.
     */
    private boolean needsRefresh = false;

    /**
     * True while no stretch has been committed or dialled in; apply skips saving when it is set.
     */
    private boolean unchanged = true;

    /**
     * On seek touch-down, rebuilds the band from both lines, captures sourceHeight and zeroes the
     * bar. maxProgress becomes 0 when the stretch is already at its limit.
     */
    private void refreshSeekBarState() {
        if (needsRefresh || rangeDirty) {
            applyStretchRange(indicateLines.get(0), indicateLines.get(1));


            sourceHeight = stretch.getBitmap().getHeight();
            if (thumbSeekBar != null) {
                thumbSeekBar.setOnSeekBarChangeListener(seekBarListener);
                thumbSeekBar.setProgress(0);
            } else if (xSeekBar != null) {
                xSeekBar.setOnProgressChangeListener(xSeekBarListener);
                xSeekBar.setProgress(0);
            }
            stretchPixel = 0;
            if (stretch.isAtLimit()) {
                maxProgress = 0;
            } else {
                maxProgress = MAX_PROGRESS;
            }
            needsRefresh = false;
        }
    }

    /**
     * Orders the two lines by offset, marks the upper one type 1 and the lower one type 2, and
     * sizes the highlight block to span between them at the bitmap's width. It needs exactly two
     * lines with distinct offsets, because offsets are the lookup keys.
     */
    private void updateIndicateBlock() {

        SparseArray<RectBoundIndicateLine> map = new SparseArray<>();
        int len = indicateLines.size();
        int[] offsets = new int[len];
        for (int i = 0; i < len; i++) {
            RectBoundIndicateLine line = indicateLines.get(i);
            offsets[i] = line.getOffsetTop();
            map.append(offsets[i], line);
        }
        Arrays.sort(offsets);
        RectBoundIndicateLine line1 = map.get(offsets[0]);
        RectBoundIndicateLine line2 = map.get(offsets[1]);
        line1.setType(1);
        line2.setType(2);
        indicateBlock.setBlockRect(line1.getRect().left, line1.getOffsetTop(), stretch.getBitmap().getWidth(), line2.getOffsetTop() - line1.getOffsetTop());
    }

    /**
     * true installs the stretching listener (the activity or bubbleListener); false installs the
     * passive, clamp-only listener for whichever seek bar exists.
     */
    private void setSeekBarListener(boolean enabled) {
        if (thumbSeekBar != null) {
            thumbSeekBar.setOnSeekBarChangeListener(enabled ? this : seekBarListener);
        } else if (xSeekBar != null) {
            xSeekBar.setOnProgressChangeListener(enabled ? bubbleListener : xSeekBarListener);
        }
    }

    private void setIndicateBlockVisible(boolean visible) {
        indicateBlock.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setIndicateLinesVisible(boolean visible) {
        for (RectBoundIndicateLine line : indicateLines) {
            line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Called by the base class to get the preview view; padding follows customPadding once a line
     * has reported its width, and 15 dip otherwise.
     */
    @Override
    @NonNull
    public CompoundEffectPreview createPreview() {
        CompoundEffectPreview preview = findViewById(R.id.view_heighten);
        if (customPadding != -1) {
            preview.setMinimalVerticalPadding(customPadding / 2 + minVerticalPadding / 2);
        } else {
            preview.setMinimalVerticalPaddingInDip(15);
        }
        preview.setNeedTouchEditHelper(false);
        return preview;
    }



    /**
     * Runs when the enter animation ends; starts the bouncing help tip only if the taller help
     * preference is set.
     */
    public void initProcessor() {
         boolean showVideo = PrefsUtil.booleanPref(this, "SP_KEY_SHOW_TALLER_VIDEO");
         if (showVideo) {
             startHelpTipAnimation();
         }
    }

    /**
     * Writes false to thirteen help-video preference keys, so opening help once turns off every
     * tip listed here.
     */
    protected void clearHelpFlags() {
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_SMOOTH_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_ACNE_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_COUNTOURING_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_DARK_CIRCLES_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_EYES_BRIGHTEN_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_EYES_ENLARGE_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_NARROW_NOSE_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_REMOLD_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_WRINKLE_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_SLIM_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_TEETH_WRITEN_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_TONE_VIDEO", false);
        PrefsUtil.booleanPref(AppContextHolder.getContext(), "SP_KEY_SHOW_TALLER_VIDEO", false);
    }

    /**
     * Inflates the tip and bounces it up 5 dp and back every second, repeating until openHelp or
     * onDestroy cancels it.
     */
    protected void startHelpTipAnimation() {
        helpTipView = helpTipStub.inflate();
        helpTipAnimator = ObjectAnimator.ofFloat(helpTipView, "translationY", 0f, -DensityUtil.dpToPx(5.0f), 0f);
        helpTipAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
        helpTipAnimator.start();
    }

    /**
     * Attaches one EffectLinearStretch to the preview on first use, with a bottom limit based on
     * padding, then loads the bitmap and lays out the lines.
     */
    @Override
    protected void applyEffect(Bitmap bp) {
        if (stretch == null) {
            stretch = new EffectLinearStretch(preview, 2, 3, 1);
            stretch.setListener(this);
            if (customPadding != -1) {
                stretch.setBottomLimit(preview.getHeight() - customPadding);
            } else {
                stretch.setBottomLimit(preview.getHeight() - edgePadding * 2 - 1);
            }
            preview.addEffect(stretch);
        }
        stretch.setBitmap(bp);
        layoutIndicateLines();
    }


    /**
     * Inflates two identical indicator lines typed 1 and 2 plus the highlight block, all hidden
     * until layoutIndicateLines shows the lines.
     */
    private void addIndicateViews(ViewGroup container) {
        RectBoundIndicateLine indicateLine1 = (RectBoundIndicateLine) View.inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_line2_new, null);
        RectBoundIndicateLine indicateLine2 = (RectBoundIndicateLine) View.inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_line2_new, null);

        indicateLine1.setType(1);
        indicateLine1.setSizeChangeListener(this);
        indicateLines.add(indicateLine1);
        container.addView(indicateLine1);


        indicateLine2.setType(2);
        indicateLine2.setSizeChangeListener(this);
        indicateLines.add(indicateLine2);
        container.addView(indicateLine2);

        setIndicateLinesVisible(false);

        indicateBlock = (RectIndicateBlock) View.inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_block2, null);
        indicateBlock.setIndicateText(getString(R.string.height_drag_to_select_area));
        container.addView(indicateBlock);
        setIndicateBlockVisible(false);
    }


    /**
     * Returns the other of the two lines, or null for a view that is neither.
     */
    private RectBoundIndicateLine getOppositeLine(RectBoundIndicateLine line) {
        if (indicateLines != null) {
            if (line == indicateLines.get(0)) {
                return indicateLines.get(1);
            } else if (line == indicateLines.get(1)) {
                return indicateLines.get(0);
            }
        }
        return null;
    }

    /**
     * Converts line offsets from preview coordinates to bitmap rows. With preview 1000, bitmap 600
     * and lines at 400 and 600, topOffset is 200, so the range becomes 200 to 400.
     */
    private void applyStretchRange(RectBoundIndicateLine line1, RectBoundIndicateLine line2) {
        if (line1 == null || line2 == null)
            return;
        float topOffset = (float) (preview.getHeight() - stretch.getBitmap().getHeight()) * 0.5f;
        int[] lines = {(int) (line1.getOffsetTop() - topOffset), (int) (line2.getOffsetTop() - topOffset)};
        Arrays.sort(lines);
        int start = lines[0];
        int end = lines[1];
        // Clamps both ends against the preview bottom minus the edge padding, or half of
        // customPadding, so the band cannot reach past it.
        int maxBottom = preview.getBottom() - (customPadding == -1 ? 1 * edgePadding : customPadding / 2);
        if (start >= maxBottom) {
            start = maxBottom - 1;
        }
        if (end >= maxBottom) {
            end = maxBottom;
        }

        try {
            // A zero-height band is widened to one row before it is passed to setRange.
            if (start == end) {
                end = start + 1;
            }
            stretch.setRange(start, end);
        } catch (EffectLinearStretch.InvalidStretchParameterException e) {
            Debug.c(e);
        }

    }

    /**
     * Re-applies the current pixel stretch once the stretch reports it is ready.
     */
    @Override
    public void onStretchReady(EffectLinearStretch stretch) {
        stretch.setStretchHeight((float) stretchPixel);
    }

    /**
     * Keeps the indicator line at lineIndex on the stretch's moving edge, capped at the stretch's
     * maximum bottom.
     */
    @Override
    public void onStretchLineMoved(EffectLinearStretch stretch, Rect rect, int lineIndex) {

        if (indicateLines != null && indicateLines.size() > lineIndex) {
            indicateLines.get(lineIndex).setOffsetTop(rect.bottom < this.stretch.getMaxBottom() ? rect.bottom : this.stretch.getMaxBottom());
        }
    }


    /**
     * The width reported by either line becomes customPadding, and the preview's vertical padding
     * is recomputed from it.
     */
    @Override
    public void onLineSizeChanged(RectBoundIndicateLine indicateLine, int left, int width, int right, int bottomOffset) {
        if (indicateLine != null) {
            if (indicateLine == indicateLines.get(0) || indicateLine == indicateLines.get(1)) {
                customPadding = width;
                if (preview != null) {
                    if (customPadding != -1) {
                        preview.setMinimalVerticalPadding(customPadding / 2 + minVerticalPadding / 2);
                    } else {
                        preview.setMinimalVerticalPaddingInDip(15);
                    }
                }
            }
        }
    }

    /**
     * Inverts the progress curve to cap the slider at the stretch's limit. With gap 6 and
     * sourceHeight 1200, val is 7, 7 × 15000 = 105000, and its cube root gives a maxProgress of
     * 47. Because it acts only while maxProgress equals MAX_PROGRESS, it sets the cap just once
     * per refresh.
     */
    @Override
    public void onStretchChanged(EffectLinearStretch stretch, float gap) {
        if (maxProgress == MAX_PROGRESS) {
            int val = (int) (gap * SCALE_FACTOR / sourceHeight);
            double cube = Math.pow(val * 100 * 100 * 1.5, 1 / 3.0);
            int _max = (int) cube;
            if (_max <= 0) {
                _max = 1;
            }

            maxProgress = _max;
            if (thumbSeekBar != null) {
                thumbSeekBar.setProgress(_max);
            } else if (xSeekBar != null) {
                xSeekBar.setProgress(_max);
            }
            long now = System.currentTimeMillis();
            if (now - lastToastTime > TOAST_INTERVAL_MS) {
                ToastUtils.show(getString(R.string.beauty_heighten_stretch_reach_limit));
                lastToastTime = now;
            }
        }
    }

    /**
     * One-shot flags that skip the next statistics call in onPause and onResume respectively.
     */
    private boolean skipPauseLog;
    private boolean skipResumeLog = true;

    /**
     * Live XSeekBar listener, installed between touch-down and the delayed MSG_ENABLE_SEEK; it
     * mirrors the activity's onProgressChanged and also drives the value bubble.
     */
    private XSeekBar.OnProgressChangeListener bubbleListener = new XSeekBar.OnProgressChangeListener() {

        @Override
        public void onProgressChanged(int progress, float x, boolean fromUser) {
            setIndicateLinesVisible(false);
            if (progress > 0) {
                setResetEnabled(true);
                contrastButton.setEnabled(true);
                contrastButton.setVisibility(View.VISIBLE);
                unchanged = false;
            } else {
                setResetEnabled(stretch.hasStretch());
                contrastButton.setEnabled(stretch.hasStretch());
                contrastButton.setVisibility(stretch.hasStretch() ? View.VISIBLE : View.GONE);
                unchanged = !stretch.hasStretch();
            }
            if (progress < maxProgress) {
                if (fromUser) {
                    int newStretchPixel = (int) (progress * progress * progress / 15000f);
                    newStretchPixel = (int) (newStretchPixel * ((float)sourceHeight / 1500f));
                    if (stretch.getBitmap().getHeight() < preview.getHeight() || stretchPixel > newStretchPixel) {
                        stretchPixel = newStretchPixel;
                        stretch.setStretchHeight((float) stretchPixel);
                    }

                }
            } else {
                // Holds the bar at maxProgress and shows a throttled toast when the user pushes
                // past it.
                xSeekBar.setProgress(maxProgress);
                if (fromUser) {
                    long now = System.currentTimeMillis();
                    if (now - lastToastTime > TOAST_INTERVAL_MS) {
                        ToastUtils.show(getString(R.string.beauty_heighten_stretch_reach_limit));
                        lastToastTime = now;
                    }
                }

            }
        }

        @Override
        public void onBubbleShow(int progress, float x) {
            binding.bubbleLayout.setTranslationY(binding.seekBarLayout.getTop() + XSeekBar.THUMB_OFFSET);
            binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
            binding.bubbleText.setText(progress + "");
            binding.bubbleLayout.animate().cancel();
            binding.bubbleLayout.animate().setDuration(200).alpha(1).setStartDelay(0).start();
            binding.bubbleLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBubbleMove(int progress, float x) {
            binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
            binding.bubbleText.setText(progress + "");
        }

        @Override
        public void onBubbleHide(int progress, float x, boolean animate) {
            binding.bubbleLayout.setAlpha(1f);
            binding.bubbleLayout.animate().cancel();
            binding.bubbleLayout.animate().setDuration(200).alpha(0).setStartDelay(300).start();
            binding.bubbleLayout.setTranslationX(x - binding.bubbleLayout.getWidth() / 2f);
        }
    };
    /**
     * Created without a looper argument, so it runs on the thread that constructs the activity,
     * which is the main thread; messages are delayed UI steps.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_LINES:
                    updateIndicateBlock();
                    setIndicateLinesVisible(true);
                    setIndicateBlockVisible(false);
                    break;
                case MSG_APPLY_DONE:
                    // Marks the result OK and starts the exit animation, which finishes the
                    // activity.
                    setResult(RESULT_OK);
                    slideOutBottomMenu();
                    break;
                // Shows the lines again and puts the passive seek listener back after the seek bar
                // is released.
                case MSG_ENABLE_SEEK:
                    setIndicateLinesVisible(true);
                    setSeekBarListener(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Finishes the activity with a fade once the bottom menu has slid out.
     */
    private class FinishAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            bottomMenu.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Checks whether to show the help tip once the bottom menu has slid in.
     */
    private class ShowHelpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            initProcessor();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * A long press on the preview shows the unstretched image and hides the lines until the press
     * ends.
     */
    @Override
    public void onLongPress(CompoundEffectPreview preview) {
        setCompareMode(true);
        setIndicateLinesVisible(false);
    }

    @Override
    public void onLongPressUp(CompoundEffectPreview preview) {
        setCompareMode(false);
        setIndicateLinesVisible(true);
    }
}
