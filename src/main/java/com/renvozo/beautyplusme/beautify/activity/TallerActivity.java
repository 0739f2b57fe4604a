/*
 * Lets the user stretch the rows between two draggable indicator lines of a photo, with a slider
 * setting how far. When the base class hands over a bitmap, applyBitmap creates the
 * EffectLinearStretch once, layoutIndicateLines spreads the lines over the image and
 * refreshStretchState turns their positions into stretch slices. Slider moves and line drags drive
 * the same effect; releasing a moved line or pressing apply commits the stretch through
 * applyStretchEffect and puts the slider back to 0. needsRefresh, initialRefresh, maxProgress and
 * stretchBaseOffset carry state between these paths. Cancel, back, and apply with nothing to save
 * all leave through the exit animation, whose end finishes the activity.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrovio.util.ThreadUtils;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.nativecontroller.TallerProcessor;
import com.renvozo.beautyplusme.beautify.taller.CompoundEffectActivityBase;
import com.renvozo.beautyplusme.beautify.taller.CompoundEffectPreview;
import com.renvozo.beautyplusme.beautify.taller.EffectLinearStretch;
import com.renvozo.beautyplusme.beautify.taller.RectBoundIndicateLine;
import com.renvozo.beautyplusme.beautify.taller.RectIndicateBlock;
import com.renvozo.beautyplusme.beautify.taller.ThumbSeekBar;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;
import app.settings.BeautySettings;
import com.elrovio.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as touch listener for the indicator lines, click listener for the buttons, stretch listener
 * for the effect and size listener for the lines; slider callbacks reach it only after
 * setSeekListener(true), otherwise progressListener receives them.
 */
public class TallerActivity extends CompoundEffectActivityBase
        implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        EffectLinearStretch.StretchListener, RectBoundIndicateLine.SizeChangeListener {
    private static final String TAG = "TallerActivity";

    /**
     * Types given to setType; syncLinePositions reassigns them so the line with the smaller offset
     * is TOP.
     */
    private static final int LINE_TYPE_TOP = 1;
    private static final int LINE_TYPE_BOTTOM = 2;
    private static final int STRETCH_MODE_DEFAULT = 3;
    private static final long ANIMATION_DURATION_MS = 150L;
    private static final long MESSAGE_DELAY_MS = 100L;
    private static final int NO_OFFSET = -1;
    /**
     * Pixel height the slider curve is scaled to: a stretch computed for a 1500 px image is
     * multiplied by imageHeight / 1500.
     */
    private static final float STRETCH_BASE_SIZE = 1500f;
    /**
     * maxProgress sentinel meaning no limit is known yet; onStretchLengthChanged computes a real
     * limit only while maxProgress holds this value.
     */
    private static final int PROGRESS_UNSET = 101;
    /**
     * Converted to pixels in onCreate; the field's initial 60 is used only before then.
     */
    private static final int HANDLE_PADDING_DIP = 30;
    private static final int DEFAULT_PADDING = 0;
    /**
     * Same value as View.GONE.
     */
    private static final int GONE_VISIBILITY = 8;
    private Animation exitAnimation;
    private Animation enterAnimation;
    private View bottomMenu;
    private RelativeLayout stretchContainer;
    /**
     * Makes onStart disable multi-touch only on the first start.
     */
    private boolean multiTouchDisabled;
    TextView topTipView;
    TextView bottomTipView;
    private ImageButton contrastButton;
    private Button resetButton;
    private RectIndicateBlock indicateBlock;
    private RectBoundIndicateLine activeLine;
    EffectLinearStretch stretchEffect;
    private int imageHeight;
    ThumbSeekBar heightenSeekBar;
    private SeekBar.OnSeekBarChangeListener progressListener;
    private View helpTipView;

    /**
     * Stays 0 after onCreate because DEFAULT_PADDING is 0; it is used only while stretchOffset is
     * unknown.
     */
    private int minimalPadding = DEFAULT_PADDING;
    private int handlePadding = 60;
    /**
     * Height in pixels of an indicator line as last reported to onLineSizeChanged; NO_OFFSET until
     * then. Half of it is kept free above and below the image.
     */
    private int stretchOffset = NO_OFFSET;
    /**
     * Minimum gap between two stretch-limit toasts; lastToastTime holds when the last one was
     * shown.
     */
    public long toastIntervalMs = 3500L;
    private boolean cancelled = true;
    boolean shouldShowStretchTip = false;
    boolean topTipShown = false;
    boolean bottomTipShown = false;
    /**
     * Starting offsets of the top and bottom lines from layoutIndicateLines, used to place the tip
     * labels.
     */
    private int topLineOffset = 0;
    private int bottomLineOffset = 0;
    int currentProgress = 0;
    /**
     * One entry per committed stretch: slider progress divided by 10, so 57 is stored as 5.
     * Cleared by resetEffect.
     */
    private ArrayList<Integer> progressHistory = new ArrayList<>();
    Handler tallerHandler = new TallerHandler(this);
    /**
     * True while there is nothing to save; when still true at apply time, apply skips the waiting
     * dialog and just leaves.
     */
    private boolean applyDisabled = true;
    /**
     * Stretch in pixels produced by the slider's current position; onStretchEnd snaps the effect
     * back to it.
     */
    int stretchBaseOffset = 0;
    private ArrayList<RectBoundIndicateLine> indicateLines = new ArrayList<>(2);
    private boolean lineMoved = false;
    /**
     * Highest slider value allowed: PROGRESS_UNSET while no limit is known, 0 when the effect
     * already reports its limit, otherwise the value computed in onStretchLengthChanged.
     */
    int maxProgress = PROGRESS_UNSET;
    long lastToastTime = 0L;
    /**
     * Either this or initialRefresh lets refreshStretchState rebuild the slices; that method
     * clears only needsRefresh, while initialRefresh is cleared when a moved line is committed in
     * onTouch.
     */
    private boolean needsRefresh = false;
    boolean initialRefresh = true;
    /**
     * Raw screen Y at ACTION_DOWN and the line's offset at that moment; ACTION_MOVE adds the
     * finger's travel to the start offset.
     */
    private int touchStartY = 0;
    private int lineStartOffset = 0;
    /**
     * dragging turns true after 8 px of travel; touchReleased marks a gesture already ended by
     * CANCEL or POINTER_UP, so a late ACTION_UP is ignored.
     */
    private boolean dragging = false;
    private boolean touchReleased = true;

    protected boolean slideBarLogged = false;

    /**
     * Set on the first apply click so another click during the save is ignored; cleared only when
     * apply ends without the dialog.
     */
    boolean applying = false;

    /**
     * Logs the slider-adjust event at most once per activity instance.
     */
    private void trackSlideBarAdjust() {
        if (!slideBarLogged) {
            FlurryAgent.logEvent(getString(R.string.flurry_adjust_slidebar));
            slideBarLogged = true;
        }
    }

    /**
     * Shows a dialog the user cannot dismiss, then runs TallerLoadRunnable off the UI thread with
     * that dialog passed in.
     */
    private void showWaitingDialog() {
        CommonProgressDialog mDialog = new CommonProgressDialog.CommonProgressDialogBuilder(this)
                .setCancelable(false)
                .setThemeResId(R.style.waitingDialog)
                .setCanceledOnTouchOutside(false)
                .create();
        mDialog.show();

        ThreadUtils.runInBackground(new TallerLoadRunnable(this, mDialog));
    }

    /**
     * hasStarted keeps the exit animation from being restarted once it has begun, so repeated
     * cancel or back presses do not replay it; its listener finishes the activity.
     */
    final void playBottomMenuExit() {
        if (exitAnimation != null && !exitAnimation.hasStarted()) {
            bottomMenu.startAnimation(exitAnimation);
        }
    }

    /**
     * Places the lines evenly over the displayed bitmap: n lines split its height into n + 1 gaps.
     * For a 1200 px preview and a 900 px bitmap, top is 150, gap is 300 and the lines land at 450
     * and 750. Returns early, leaving the lines hidden, when the effect has no valid bitmap.
     */
    private void layoutIndicateLines() {
        Bitmap sourceBitmap = stretchEffect.getSourceBitmap();
        if (!BitmapUtils.isValid(sourceBitmap)) {
            return;
        }
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        int lineCount = indicateLines.size();
        int segmentCount = lineCount + 1;
        int gap = bitmapHeight / segmentCount;
        for (int i = 0; i < lineCount; i = i + 1) {
            // The bitmap is centered in the preview, so its top and left margins are half the
            // leftover space.
            int top = (preview.getHeight() - bitmapHeight) / 2;
            int left = (preview.getWidth() - bitmapWidth) / 2;

            int lineOffset = top + gap * (i + 1);
            //画线param
            RectBoundIndicateLine line = indicateLines.get(i);
            // Each line is bounded by the bitmap's rectangle and keeps its starting offset so
            // resetEffect can restore it.
            line.setRect(left, top, left + bitmapWidth, top + bitmapHeight);
            line.setOffsetTop(lineOffset);
            if (i == 0) {
                topLineOffset = (int) line.getOffsetTop();
            } else {
                bottomLineOffset = (int) line.getOffsetTop();
            }
            line.setDefaultTopOffset(lineOffset);
            line.setOnTouchListener(this);
        }

        // Orders the lines and sizes the indicator block before anything reads their types.
        syncLinePositions();
        // The stretch tip appears once: only while the setting is on and no labels exist, and the
        // setting is switched off right after.
        if (shouldShowStretchTip && topTipView == null) {
            topTipShown = bottomTipShown = true;
            showTipLabels(topLineOffset, bottomLineOffset);
            BeautySettings.setSwitch(this, "SHOULD_SHOW_STRETCH_TIP", false);
        }
        setLinesVisible(true);
        needsRefresh = true;
        // progressListener, not this activity, has to own the slider before refreshStretchState
        // resets its progress.
        setSeekListener(false);
        refreshStretchState();
    }

    /**
     * Must run after the animations are loaded in onCreate, because it starts enterAnimation when
     * present.
     */
    private void initViews() {
        resetButton = (Button) findViewById(R.id.button_reset);
        resetButton.setOnClickListener(this);

        findViewById(R.id.ibtn_beauty_cancel).setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_apply).setOnClickListener(this);

        findViewById(R.id.rl_btn_help).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_btn_help).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_beauty_title)).setText(R.string.beauty_main_taller);

        contrastButton = (ImageButton) findViewById(R.id.ibtn_beauty_contrast);
        // Stays disabled until a stretch exists; onProgressChanged and applyStretchEffect enable
        // it.
        contrastButton.setEnabled(false);
        contrastButton.setOnTouchListener(new TallerPressTouchListener(this));

        stretchContainer = (RelativeLayout) findViewById(R.id.stretch_view_container);
        // Adds the two lines and the block; later code assumes indicateLines holds exactly these
        // two.
        addIndicateViews(stretchContainer);

        heightenSeekBar = (ThumbSeekBar) findViewById(R.id.heighten_seekbar);
        heightenSeekBar.setOnTouchListener(new SeekBarTouchListener(this));
        progressListener = new ProgressChangeListener(this);

        LinearLayout menuBar = (LinearLayout) findViewById(R.id.heighten_bottom_menu_bar);
        MenuHeightHelper.applyStoredMenuHeight(menuBar);

        bottomMenu = findViewById(R.id.beauty_bottom_menu);
        if (enterAnimation != null && !enterAnimation.hasStarted()) {
            bottomMenu.startAnimation(enterAnimation);
        }
        helpTipView = findViewById(R.id.tip_help_taller);
        helpTipView.setOnClickListener(this);
    }

    private void showHelpTip() {
        helpTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the state before any stretch: resultBitmap back into the effect, lines at their
     * default offsets, slider at 0 with no known limit, buttons disabled and the history emptied.
     */
    private void resetEffect() {
        if (stretchOffset != NO_OFFSET) {
            // Same padding rule as createPreview and onLineSizeChanged: half the line offset plus
            // half the handle padding, or 15 dip when no offset is known yet.
            preview.setMinimalVerticalPadding(stretchOffset / 2 + handlePadding / 2);
        } else {
            preview.setMinimalVerticalPaddingInDip(15);
        }
        stretchEffect.setBitmap(resultBitmap);
        stretchEffect.resetState();
        stretchEffect.onReset();
        // Lines go back to the offsets saved by layoutIndicateLines and are hidden until the
        // delayed message is handled.
        for (RectBoundIndicateLine line : indicateLines) {
            line.setOffsetTop(line.getDefaultTopOffset());
        }
        setLinesVisible(false);
        // Delayed by 100 ms through tallerHandler. Pending messages are removed in onDestroy.
        Message message = Message.obtain();
        message.what = 1;
        tallerHandler.sendMessageDelayed(message, 100L);

        // progressListener is attached before setProgress(0), so the reset goes to it rather than
        // to this activity's onProgressChanged.
        heightenSeekBar.setOnSeekBarChangeListener(progressListener);
        heightenSeekBar.setProgress(0);
        stretchBaseOffset = 0;
        // Same value as PROGRESS_UNSET, so the limit is computed afresh on the next length report.
        maxProgress = 101;
        needsRefresh = true;
        initialRefresh = true;
        setSeekListener(false);

        if (processor != null) {
            processor.refreshBitmaps();
        }
        resetButton.setEnabled(false);
        contrastButton.setEnabled(false);
        applyDisabled = true;

        progressHistory.clear();
    }

    /**
     * Commits the slider stretch only when progress is above 0 and saveStretchedImage succeeds:
     * the start, end and scale ratios go to the processor as one TallerProcessorData and progress
     * / 10 is recorded. applyDisabled is cleared whenever progress is above 0, and needsRefresh is
     * set in every case so the next refresh rebuilds the slices from the lines.
     */
    private void applyStretchEffect() {
        if (heightenSeekBar.getProgress() > 0) {
            if (stretchEffect.saveStretchedImage()) {
                stretchEffect.onReset();
                contrastButton.setEnabled(true);
                contrastButton.setVisibility(View.VISIBLE);
                resetButton.setEnabled(true);
                StackedProcessor bytes = this.processor;
                if (bytes != null) {
                    bytes.applyParams(new TallerProcessor.TallerProcessorData[]{
                            new TallerProcessor.TallerProcessorData(stretchEffect.getStartRatio(),
                                    stretchEffect.getEndRatio(), stretchEffect.getScaleRatio())});
                }
                progressHistory.add(this.heightenSeekBar.getProgress() / 10);
            }
            applyDisabled = false;
        }

        needsRefresh = true;
    }

    /**
     * Rebuilds the slices from the two lines and restarts the slider at 0, only when needsRefresh
     * or initialRefresh is set. maxProgress becomes 0 if the effect already reports its limit, so
     * any slider move snaps back to 0 with a toast; otherwise 101, so the next length report can
     * set the limit.
     */
    final void refreshStretchState() {
        if (needsRefresh || initialRefresh) {
            applyStretchBetween(indicateLines.get(0), indicateLines.get(1));

            if (stretchEffect.getSourceBitmap() != null) {
                // imageHeight scales the slider curve in onProgressChanged and
                // onStretchLengthChanged; it keeps its old value when there is no bitmap.
                imageHeight = (int) stretchEffect.getSourceBitmap().getHeight();
            }

            heightenSeekBar.setOnSeekBarChangeListener(progressListener);
            heightenSeekBar.setProgress(0);
            stretchBaseOffset = 0;
            if (stretchEffect.isLimitReached()) {
                maxProgress = 0;
            } else {
                maxProgress = 101;
            }
            needsRefresh = false;
        }
    }

    final void syncLinePositions() {
        int lineCount = indicateLines.size();
        SparseArray<RectBoundIndicateLine> lines = new SparseArray<>();
        int[] linePositions = new int[lineCount];
        for (int i = 0; i < lineCount; i = i + 1) {
            RectBoundIndicateLine line = indicateLines.get(i);
            linePositions[i] = (int) line.getOffsetTop();
            int current = i == 0 ? linePositions[0] : linePositions[1];
            lines.append(linePositions[i], line);
        }

        Arrays.sort(linePositions);

        RectBoundIndicateLine topLine = lines.get(linePositions[0]);
        RectBoundIndicateLine bottomLine = lines.get(linePositions[1]);
        topLine.setType(LINE_TYPE_TOP);
        bottomLine.setType(LINE_TYPE_BOTTOM);
        indicateBlock.setLayoutBounds((int) topLine.getRect().left, (int) topLine.getOffsetTop(),
                (int) stretchEffect.getSourceBitmap().getWidth(),
                (int) (bottomLine.getOffsetTop() - topLine.getOffsetTop()));
    }

    /**
     * Returns the other of the two lines, or null for any other view. As a side effect, the first
     * touch of a line hides its tip label and clears its shown flag, which is why onTouch calls it
     * on ACTION_DOWN and ignores the result.
     */
    private RectBoundIndicateLine getPairedLine(RectBoundIndicateLine line) {
        if (this.indicateLines != null) {
            if (line == this.indicateLines.get(0)) {
                if (this.topTipShown && this.topTipView != null
                        && this.topTipView.getVisibility() == View.VISIBLE) {
                    this.topTipView.setVisibility(GONE_VISIBILITY);
                    this.topTipShown = false;
                }
                return this.indicateLines.get(1);
            } else if (line == this.indicateLines.get(1)) {
                if (this.bottomTipShown && this.bottomTipView != null
                        && bottomTipView.getVisibility() == View.VISIBLE) {
                    this.bottomTipView.setVisibility(GONE_VISIBILITY);
                    this.bottomTipShown = false;
                }
                return this.indicateLines.get(0);
            }
        }
        return null;
    }

    @SuppressWarnings("ResourceType")
    private void showTipLabels(int topPosition, int bottomPosition) {
        topTipView = new TextView(this);
        bottomTipView = new TextView(this);
        String top = getResources().getString(R.string.taller_tip_top);
        topTipView.setText(top);
        bottomTipView.setText(R.string.taller_tip_bottom);
        topTipView.setPadding(20, 2, 20, 2);
        bottomTipView.setPadding(20, 2, 20, 2);
        topTipView.setBackgroundResource(R.drawable.taller_tip_bg);
        bottomTipView.setBackgroundResource(R.drawable.taller_tip_bg);
        topTipView.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        bottomTipView.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        topTipView.setTextSize(14.0f);
        bottomTipView.setTextSize(14.0f);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        topLayoutParams.setMargins(0, topPosition - 55, 0, 0);
        topTipView.setLayoutParams(topLayoutParams);
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.setMargins(0, bottomPosition - 55, 0, 0);
        bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomTipView.setLayoutParams(bottomLayoutParams);
        topTipView.postInvalidate();
        topTipView.postInvalidate();
        bottomTipView.setVisibility(View.VISIBLE);
        topTipView.setVisibility(View.VISIBLE);
        stretchContainer.addView(bottomTipView);
        stretchContainer.addView(topTipView);
    }

    /**
     * Inflates two identical lines, index 0 starting as TOP and index 1 as BOTTOM, plus the
     * indicator block, all hidden until layoutIndicateLines shows the lines. The block is added
     * last, so it is drawn over the lines.
     */
    private void addIndicateViews(ViewGroup container) {
        RectBoundIndicateLine topLine = (RectBoundIndicateLine) View
                .inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_line2, null);
        topLine.setType(LINE_TYPE_TOP);
        topLine.setSizeChangeListener(this);
        indicateLines.add(topLine);
        container.addView(topLine);

        RectBoundIndicateLine bottomLine = (RectBoundIndicateLine) View
                .inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_line2, null);
        bottomLine.setType(LINE_TYPE_BOTTOM);
        bottomLine.setSizeChangeListener(this);
        indicateLines.add(bottomLine);
        container.addView(bottomLine);

        setLinesVisible(false);
        indicateBlock = (RectIndicateBlock) View
                .inflate(getApplicationContext(), R.layout.beauty_heighten_indicate_block2, null);
        indicateBlock.setIndicateText("");
        container.addView(indicateBlock);
        setIndicateBlockVisible(false);
    }

    /**
     * Turns the lines' view offsets into bitmap rows by subtracting the top margin of the centered
     * bitmap, or 100 px when there is none. With a 1200 px preview, a 900 px bitmap and lines at
     * 450 and 750, the band runs from 300 to 600. Sorting makes the argument order irrelevant.
     */
    private void applyStretchBetween(RectBoundIndicateLine line1, RectBoundIndicateLine line2) {
        if (line1 != null && line2 != null) {
            int startOffset;
            int endOffset;
            float heightDiff;
            if (stretchEffect.getSourceBitmap() != null) {
                heightDiff = (preview.getHeight() - stretchEffect.getSourceBitmap().getHeight()) * 0.5f;
            } else {
                heightDiff = 100.0f;
            }
            int[] offsets = new int[]{(int) (line1.getOffsetTop() - heightDiff),
                    (int) (line2.getOffsetTop() - heightDiff)};
            Arrays.sort(offsets);
            startOffset = offsets[0];
            endOffset = offsets[1];
            // Rows are capped at the preview bottom minus half a line height, or minus
            // minimalPadding before a line height is known; start stays one row under the cap so
            // it remains below end.
            int maxAllowed = preview.getBottom()
                    - (stretchOffset != NO_OFFSET ? stretchOffset / 2 : minimalPadding);
            if (startOffset >= maxAllowed) {
                startOffset = maxAllowed - 1;
            }

            if (endOffset >= maxAllowed) {
                endOffset = maxAllowed;
            }

            try {
                // A zero-height band is widened to one row.
                stretchEffect.setStretchSlices(startOffset, startOffset == endOffset ?
                        endOffset + 1 : endOffset);
            } catch (EffectLinearStretch.InvalidStretchParameterException e) {
                // The stack trace is printed and nothing else is done here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the long-press callbacks; the preview is invalidated so the change shows at once.
     */
    void setStretchEnabled(boolean enabled) {
        stretchEffect.setShowBackup(enabled);
        preview.invalidate();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    void showToast(String message) {
        runOnUiThread(new ToastRunnable(this, message));
    }

    /**
     * Only the reset button is toggled here.
     */
    private void setApplyEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
    }

    /**
     * true routes slider callbacks to this activity, false to progressListener.
     */
    void setSeekListener(boolean enabled) {
        heightenSeekBar.setOnSeekBarChangeListener(enabled ? this : progressListener);
    }

    /**
     * Moves the tip labels apart as the stretch grows: each shifts by offset / 6 from its place 55
     * px above its line, so an offset of 60 lifts the top label 10 px and lowers the bottom one 10
     * px. A GONE label is shown again only while its shown flag is set. Both labels must already
     * exist.
     */
    void updateTipPositions(int offset) {
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        topLayoutParams.setMargins(0, topLineOffset - 55 - (offset / 6), 0, 0);
        topTipView.setLayoutParams(topLayoutParams);
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.setMargins(0, bottomLineOffset - 55 + (offset / 6), 0, 0);
        bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        topTipView.setLayoutParams(topLayoutParams);
        bottomTipView.setLayoutParams(bottomLayoutParams);
        bottomTipView.postInvalidate();
        topTipView.postInvalidate();
        if (topTipShown && topTipView != null && topTipView.getVisibility() == View.GONE) {
            topTipView.setVisibility(View.VISIBLE);
        }
        if (bottomTipShown && bottomTipView != null && bottomTipView.getVisibility() == View.GONE) {
            bottomTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new slider touch drops any line drag in progress.
     */
    void resetTouchState() {
        touchReleased = true;
        dragging = false;
        activeLine = null;
    }

    /**
     * INVISIBLE rather than GONE, so the block keeps its layout while hidden.
     */
    void setIndicateBlockVisible(boolean visible) {
        indicateBlock.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    final void setLinesVisible(boolean visible) {
        for (RectBoundIndicateLine line : indicateLines) {
            line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    @NonNull
    public CompoundEffectPreview createPreview() {
        CompoundEffectPreview preview = (CompoundEffectPreview) findViewById(R.id.view_heighten);
        if (stretchOffset != NO_OFFSET) {
            preview.setMinimalVerticalPadding(stretchOffset / 2 + handlePadding / 2);
        } else {
            preview.setMinimalVerticalPaddingInDip(15);
        }
        preview.setNeedTouchEditHelper(false);
        return preview;
    }

    /**
     * Shows the help tip and increments the stored counter while that counter is below 3, so the
     * tip stops appearing once it reaches 3.
     */
    public void initProcessor() {
        if (BeautySettings.getIntValue(this, "SP_KEY_SHOW_TALLER_HELP_TIP") < 3) {
            showHelpTip();
            BeautySettings.incrementInt(this, "SP_KEY_SHOW_TALLER_HELP_TIP");
        }
    }

    /**
     * Creates the stretch effect on the first bitmap only and registers this activity for its
     * callbacks; later bitmaps reuse it. Its preview height is the preview minus one line height,
     * for example 1200 - 40 = 1160, or minus twice minimalPadding and one pixel before a line
     * height is known.
     */
    @Override
    protected void applyBitmap(Bitmap bitmap) {
        if (stretchEffect == null) {
            stretchEffect = new EffectLinearStretch(preview, 2, STRETCH_MODE_DEFAULT, 1);
            stretchEffect.addChildEffect(this);
            stretchEffect.setPreviewHeight(stretchOffset != NO_OFFSET ?
                    preview.getHeight() - stretchOffset :
                    preview.getHeight() - minimalPadding * 2 - 1);
            preview.addEffect(stretchEffect);
        }

        stretchEffect.setBitmap(bitmap);
        layoutIndicateLines();
    }

    @Override
    public void onStretchEnd(EffectLinearStretch stretch) {
        // When a stretch gesture ends the effect returns to the slider's offset, so the slider
        // stays the source of the stretch amount.
        stretch.stretchTo(stretchBaseOffset);
    }

    @Override
    public void onStretchLengthChanged(EffectLinearStretch stretch, float stretchLength) {
        // Runs only while no limit is known. Solves progress^3 / 15000 × imageHeight / 1500 =
        // length for progress, giving cbrt(length × 1500 / imageHeight × 15000). For imageHeight
        // 1500 and length 50 that is cbrt(750000), about 90, so the slider is capped at 90; 0 or
        // less becomes 1.
        if (maxProgress == PROGRESS_UNSET) {
            // Inverse of the cubic progress-to-stretch curve used in onProgressChanged
            double numerator = (int) (stretchLength * STRETCH_BASE_SIZE / imageHeight)
                    * 100 * 100;
            this.maxProgress = (int) Math.pow(numerator * 1.5, 1.0 / 3.0);
            if (maxProgress <= 0) {
                this.maxProgress = 1;
            }
            // The toast is rate-limited by toastIntervalMs, shared with onProgressChanged.
            heightenSeekBar.setProgress(maxProgress);
            long now = System.currentTimeMillis();
            if (now - lastToastTime > toastIntervalMs) {
                showToast(getString(R.string.beauty_heighten_stretch_reach_limit));
                lastToastTime = now;
            }
        }
    }

    @Override
    public void onSliceRectChanged(EffectLinearStretch stretch, Rect rect, int sliceIndex) {
        // Keeps the line at sliceIndex on the bottom edge of its slice as the effect moves it,
        // never past the effect's vertical end; indexes beyond the lines are ignored.
        if (this.indicateLines != null && this.indicateLines.size() > sliceIndex) {
            this.indicateLines.get(sliceIndex).setOffsetTop(
                    rect.bottom < stretchEffect.getVerticalEnd() ? rect.bottom :
                            stretchEffect.getVerticalEnd());
        }
    }

    @Override
    public void onLineSizeChanged(RectBoundIndicateLine line, int w, int h, int oldw, int oldh) {
        if (line != null && (line == indicateLines.get(0) || line == indicateLines.get(1))) {
            // The line's new height becomes stretchOffset, and the minimal padding becomes
            // stretchOffset / 2 + handlePadding / 2. For example, a height of 40 with handlePadding
            // 60 gives 20 + 30 = 50.
            stretchOffset = h;
            if (stretchOffset != NO_OFFSET) {
                preview.setMinimalVerticalPadding(stretchOffset / 2 + handlePadding / 2);
            } else {
                preview.setMinimalVerticalPaddingInDip(15);
            }
        }
    }

    @Override
    public void onPreviewLongPress(CompoundEffectPreview preview) {
        // Long press hides the lines and shows the effect's backup; releasing reverses both.
        setStretchEnabled(true);
        setLinesVisible(false);
    }

    @Override
    public void onPreviewLongPressEnd(CompoundEffectPreview preview) {
        setStretchEnabled(false);
        setLinesVisible(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while BaseFragmentActivity.isProcessing(300L) returns true.
        if (BaseFragmentActivity.isProcessing(300L)) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_reset:
                setSeekListener(false);
                resetEffect();
                break;
            // applying blocks a second apply while the dialog path runs; it is reset only when
            // nothing needed saving, in which case the screen just exits.
            case R.id.ibtn_beauty_apply:
                cancelled = false;
                if(applying) {
                    return;
                }
                applying = true;
                applyStretchEffect();
                setSeekListener(false);
                if (!applyDisabled) {
                    showWaitingDialog();
                } else {
                    applying = false;
                    playBottomMenuExit();
                }
                break;
            // Releases the processor and leaves through the exit animation, whose listener
            // finishes the activity.
            case R.id.ibtn_beauty_cancel:
                cancelled = true;
                if (processor != null) {
                    processor.releaseAll();
                }
                setSeekListener(false);
                playBottomMenuExit();
                break;
            case R.id.rl_btn_help:
                showHelpTip();
                break;
            case R.id.tip_help_taller:
                helpTipView.setVisibility(GONE_VISIBILITY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Animations must be loaded before initViews, which starts enterAnimation; its end shows
        // the help tip through initProcessor.
        setContentView(R.layout.activity_beauty_heighten2);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.beauty_bottom_menu_down);
        exitAnimation.setAnimationListener(new FinishAnimationListener());
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.beauty_bottom_menu_up);
        enterAnimation.setAnimationListener(new HelpTipAnimationListener());

        shouldShowStretchTip = BeautySettings.isSwitchOn(this, "SHOULD_SHOW_STRETCH_TIP");
        initViews();

        // Dip constants become pixels here, after initViews; minimalPadding is 0 × density, so 0.
        float density = getResources().getDisplayMetrics().density;
        minimalPadding = (int) (DEFAULT_PADDING * density);
        handlePadding = (int) (HANDLE_PADDING_DIP * density);

        // The page view is logged only on a fresh start, not on recreation from saved state.
        if (savedInstanceState == null) {
            FlurryAgent.logEvent(getString(R.string.flurry_taller_page));
        }
    }

    @Override
    public void onDestroy() {
        // The effect is released first, then queued handler work is removed before the base class
        // tears down.
        if (stretchEffect != null) {
            stretchEffect.release();
        }

        if (tallerHandler != null) {
            tallerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible help tip; otherwise it behaves like the cancel button. Both
        // cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpTipView.getVisibility() == View.VISIBLE) {
                helpTipView.setVisibility(GONE_VISIBILITY);
                return true;
            } else {
                cancelled = true;
                if (processor != null) {
                    processor.releaseAll();
                }
                setSeekListener(false);
                playBottomMenuExit();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Hides the lines while sliding and keeps the buttons in step: progress above 0 enables
        // them, and at 0 they follow whether the effect already has computed ratios.
        setLinesVisible(false);
        currentProgress = progress;
        if (currentProgress > 0) {
            setApplyEnabled(true);
            this.contrastButton.setEnabled(true);
            this.contrastButton.setVisibility(View.VISIBLE);
            applyDisabled = false;
        } else {
            setApplyEnabled(stretchEffect.isRatiosComputed());
            this.contrastButton.setEnabled(stretchEffect.isRatiosComputed());
            applyDisabled = !stretchEffect.isRatiosComputed();
        }
        // Below the limit only user moves change the stretch. The offset is imageHeight / 1500 ×
        // floor(progress^3 / 15000): for imageHeight 1000, progress 50 gives 8 and then 5 px,
        // progress 100 gives 66 and then 44 px.
        if (progress < maxProgress) {
            if (fromUser) {
                int newOffset =
                        (int) (imageHeight / STRETCH_BASE_SIZE * (int) (progress * progress * progress / 15000.0f));
                // When the bitmap already is at least as tall as the preview, only a smaller
                // offset is applied; an equal or larger one is ignored.
                if (stretchEffect.getSourceBitmap().getHeight() >= preview.getHeight()
                        && stretchBaseOffset <= newOffset) {
                    return;
                }
                stretchBaseOffset = newOffset;
                stretchEffect.stretchTo(stretchBaseOffset);
            }
        } else {
            // At or above the limit the thumb is pushed back to maxProgress, with a rate-limited
            // toast for user moves; maxProgress 0 pins the slider at 0.
            seekBar.setProgress(maxProgress);
            if (fromUser) {
                long now = System.currentTimeMillis();
                if (now - lastToastTime > toastIntervalMs) {
                    showToast(getString(R.string.beauty_heighten_stretch_reach_limit));
                    lastToastTime = now;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Multi-touch is turned off for the view tree on the first start only.
        if (!this.multiTouchDisabled) {
            this.multiTouchDisabled = true;
            setViewGroupMultiTouchEnabled(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStartTrackingTouch");
        trackSlideBarAdjust();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch");
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Handles only indicator lines; events for any other view are consumed. While one line is
        // active, events on the other return false, so one line moves at a time.
        if (v instanceof RectBoundIndicateLine) {
            RectBoundIndicateLine line = (RectBoundIndicateLine) v;
            if (activeLine == null || activeLine == line) {
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    // Starts a possible drag: remembers where the line and finger were, raises the
                    // line above its siblings and shows the block. getPairedLine is called only to
                    // hide this line's tip label.
                    case MotionEvent.ACTION_DOWN:
                        touchReleased = false;
                        dragging = false;
                        v.setPressed(true);
                        v.bringToFront();
                        syncLinePositions();
                        lineStartOffset = (int) line.getOffsetTop();
                        touchStartY = (int) motionEvent.getRawY();
                        activeLine = line;
                        lineMoved = false;
                        setIndicateBlockVisible(true);
                        getPairedLine(line);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = (int) (motionEvent.getRawY() - touchStartY);
                        // A drag begins after 8 px of travel, so a tap does not shift the line.
                        if (Math.abs(deltaY) >= 8) {
                            dragging = true;
                        }
                        if (!touchReleased && dragging) {
                            int offset = deltaY + lineStartOffset;
                            // Bounds follow the stretched image: with a 1200 px preview, a 900 px
                            // bitmap and a 100 px stretch, topBound is 100 and bottomBound 1099,
                            // so the line stays within 101 to 1099.
                            int topBound = (preview.getHeight() - (stretchEffect.getSourceBitmap().getHeight()
                                    + (int) stretchEffect.getStretchLength())) / 2;
                            if (offset <= topBound) {
                                offset = topBound + 1;
                            }
                            int bottomBound = stretchEffect.getSourceBitmap().getHeight()
                                    + topBound + (int) stretchEffect.getStretchLength() - 1;
                            if (offset >= bottomBound) {
                                offset = bottomBound;
                            }
                            // If the other line sits on the same row, this one moves 1 px up, or
                            // down when already at the top bound, keeping the offsets distinct for
                            // syncLinePositions.
                            RectBoundIndicateLine otherLine = getPairedLine(line);
                            if (otherLine != null && otherLine.getOffsetTop() == offset) {
                                offset = offset > topBound + 1 ? offset - 1 : offset + 1;
                            }
                            line.setOffsetTop(offset);
                            syncLinePositions();
                            lineMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Skipped when CANCEL or POINTER_UP already ended the gesture. A tap
                        // without movement only ends the drag; a moved line commits any slider
                        // stretch, resets the slider to 0 and marks the slices for rebuild from
                        // the new positions.
                        if (touchReleased) {
                            break;
                        }
                        lineStartOffset = 0;
                        v.setPressed(false);
                        activeLine = null;
                        setIndicateBlockVisible(false);
                        if (!lineMoved) {
                            break;
                        }
                        if (stretchEffect.isLimitReached()) {
                            maxProgress = 0;
                        } else {
                            maxProgress = 101;
                        }
                        applyStretchEffect();
                        heightenSeekBar.setOnSeekBarChangeListener(progressListener);
                        heightenSeekBar.setProgress(0);
                        stretchBaseOffset = 0;
                        needsRefresh = true;
                        initialRefresh = false;
                        setSeekListener(false);
                        setLinesVisible(true);
                        lineMoved = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Ends the drag without committing anything; touchReleased makes the
                        // following ACTION_UP a no-op.
                        v.setPressed(false);
                        activeLine = null;
                        touchReleased = true;
                        dragging = false;
                        setIndicateBlockVisible(false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Only the first pointer lifting counts: it ends the gesture like
                        // ACTION_UP and sets touchReleased so the later ACTION_UP is skipped. Here
                        // reaching the limit also clears applyDisabled.
                        if (motionEvent.getActionIndex() != 0) {
                            break;
                        }
                        lineStartOffset = 0;
                        v.setPressed(false);
                        activeLine = null;
                        setIndicateBlockVisible(false);
                        touchReleased = true;
                        if (!lineMoved) {
                            break;
                        }
                        if (stretchEffect.isLimitReached()) {
                            maxProgress = 0;
                            applyDisabled = false;
                        } else {
                            maxProgress = 101;
                        }

                        applyStretchEffect();
                        heightenSeekBar.setOnSeekBarChangeListener(progressListener);
                        heightenSeekBar.setProgress(0);
                        stretchBaseOffset = 0;
                        needsRefresh = true;
                        initialRefresh = false;
                        setSeekListener(false);
                        setLinesVisible(true);
                        lineMoved = false;
                        break;
                    default:
                        break;
                }
                // Line events are consumed so the line keeps receiving the rest of the gesture.
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Ends the screen once the exit animation finishes, with a fade transition.
     */
    private class FinishAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            bottomMenu.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Runs initProcessor when the enter animation ends, which may show the help tip.
     */
    private class HelpTipAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            initProcessor();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
