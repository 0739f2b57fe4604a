/*
 * Runs a magic-brush editing screen that draws effect pens over the current image from
 * ImageStackHelper on a GL surface view (penView). onCreate sets up the native library config,
 * then bindViews, bindListeners and initData, in that order. initData loads four pen lists from
 * XML resources and restores mode, positions and sizes from MagicPrefs. Mode buttons animate the
 * old panel out, then commitMode swaps the active list and applyPenAt loads that pen's material
 * into penView. Surface callbacks post messages to a weak-reference handler, which hides or shows
 * tools, refreshes undo/redo and applies the preview size; apply saves the bitmap back onto the
 * image stack.
 */
package com.elrovio.beautymain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.base.helper.AppFeatureFlags;
import core.app.settings.MagicPrefs;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.utils.MaterialContainerUtils;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.magic.EraseraChooseThumbView;
import com.elrovio.beautyplus.magic.MagicPen;
import com.elrovio.beautyplus.magic.MagicPenAdapter;
import com.elrovio.beautyplus.magic.MagicPenGLSurfaceView;
import com.elrovio.beautyplus.magic.MyPaintImageView;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ArFeatureUtil;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.widget.ChooseThumbView;
import com.elrovio.widget.LoadingDialog;
import com.elrovio.widget.MTLinearLayoutManager;
import com.elrovio.widget.RecyclerScrollUtils;
import com.elrovio.widget.XSeekBar;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.ui.view.ViewGroupUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtlab.beautyplus.magicpen.MagicPenCallback;
import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView;
import com.renvozo.mtlab.beautyplus.system.MTlabLibraryConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MagicActivity extends BaseActivity implements View.OnClickListener, MagicPenCallback {

    /**
     * Mode codes stored in mode and previousMode. The first three each pick one of the pen lists;
     * MODE_ERASER uses the eraser list and is left by toggling back to previousMode.
     */
    private final static int MODE_LIVE = 0;
    private final static int MODE_FANTASY = 1;
    private final static int MODE_BRUSH = 2;
    private final static int MODE_ERASER = 3;
    /**
     * Handler message codes. dispatchMessage also handles the literal codes 0 (hide undo, redo and
     * eraser buttons) and 1 (show them), which onPenStart and onPenEnd send.
     */
    private static final int MSG_REFRESH_UNDO_REDO = 4;

    private static final int MSG_RESERVED = 6;
    private static final int MSG_APPLY_PEN_SIZE = 7;

    /**
     * Eraser particle sizes, picked by eraserSizePosition 0 to 4 in getEraserParticleSize.
     */
    public static final float SIZE_EraserSmall = 0.34f;
    public static final float SIZE_EraserMediumSmall = 0.51f;
    public static final float SIZE_EraserMedium = 0.68f;
    public static final float SIZE_EraserMediumLarge = 0.85f;
    public static final float SIZE_EraserLarge = 1.02f;
    /**
     * brushSize runs 0 to 100 and getBrushPenSize maps it linearly onto this range, so 0 gives 3.0
     * and 100 gives 14.0.
     */
    public static final float MIN_PEN_SIZE = 3.0f;
    public static final float MAX_PEN_SIZE = 14.0f;


    static {
        // load the native pen library
        MTlabLibraryConfig.loadLibraries();
    }

    private XSeekBar sizeSlider;
    private ChooseThumbView sizeThumbView;

    protected TextView progressText;
    protected RelativeLayout bubbleLayout;

    // true: brush size is set with the XSeekBar, false: with the plain SeekBar
    private boolean useSlider = true;
    /**
     * Brush size as a percentage, 0 to 100, shared by every size control and persisted through
     * MagicPrefs.
     */
    private int     brushSize;
    /**
     * Maps eraserSizePosition to a particle size through a switch; default falls through to case
     * 2, so any position outside 0 to 4 (say 7) gives the medium size 0.68.
     */
    private float getEraserParticleSize(){
        float particleSize;
        switch (eraserSizePosition){
            case 0:
                particleSize = SIZE_EraserSmall;
                break;
            case 1:
                particleSize = SIZE_EraserMediumSmall;
                break;
            default:
            case 2:
                particleSize = SIZE_EraserMedium;
                break;
            case 3:
                particleSize = SIZE_EraserMediumLarge;
                break;
            case 4:
                particleSize = SIZE_EraserLarge;
                break;
        }
        return particleSize;
    }
    /**
     * Computes (14 - 3) / 100 * brushSize + 3 in float, so brushSize 50 gives 0.11 * 50 + 3 = 8.5.
     */
    private float getBrushPenSize(){
        return (MAX_PEN_SIZE-MIN_PEN_SIZE)/100*brushSize+MIN_PEN_SIZE;
    }

    /**
     * Turns a stored preference value into a list index. It first treats the value as a pen id and
     * compares it with each pen's id parsed as an int, where an unparseable id counts as 0. If no
     * id matches, a value that is a valid index is used as the index. Otherwise it returns 0. With
     * ids 1001, 1002, 1003: value 1002 gives 1, value 2 gives 2, value 5000 gives 0. A null or
     * empty list also gives 0.
     */
    private int findPenPosition(List<MagicPen> pens, int position) {
        if (pens == null || pens.isEmpty()) {
            return 0;
        }
        try {
            int thumb;
            for (thumb = 0; thumb < pens.size(); ++thumb) {
                int penId = ColorUtils.parseIntOrDefault(pens.get(thumb).getId(), 0);
                if (penId == position) {
                    return thumb;
                }
            }
            // Reached only when no pen id matched, so a value in range is taken as a plain index.
            if (position >= 0 && position < pens.size()) {
                return position;
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * Rebuilt by applyPenList each time the active list changes; penClickListener reads it to move
     * the selection highlight.
     */
    private MagicPenAdapter penAdapter = null;
    /**
     * Assigned in bindListeners. Every size listener, applyPenAt and the undo/redo paths
     * dereference it.
     */
    private MagicPenGLSurfaceView penView;
    private RelativeLayout penListLayout;
    private RecyclerView penList;
    private MTLinearLayoutManager penLayoutManager;
    private ChooseThumbView brushSizeView;
    private EraseraChooseThumbView eraserSizeView;
    private View eraserLayout;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private Button liveButton;
    private Button fantasyButton;
    private Button brushButton;
    private ImageButton eraserButton;
    private SeekBar penSizeSeekBar;
    /**
     * The four pen lists loaded in initData. currentPens refers to one of them rather than holding
     * a copy.
     */
    private ArrayList<MagicPen> livePens = null;
    private ArrayList<MagicPen> fantasyPens = null;
    private ArrayList<MagicPen> colorPens = null;
    private ArrayList<MagicPen> eraserPens = null;
    private ArrayList<MagicPen> currentPens = null;
    /**
     * previousMode is updated on every commitMode. It is the mode the eraser button returns to,
     * and the mode savePrefs stores while the eraser is active.
     */
    private int mode = 0;
    private int previousMode = 0;
    /**
     * Selected index per list; currentPosition mirrors the index of whichever list is active, and
     * the eraser always uses index 0.
     */
    private int livePosition, fantasyPosition, colorPosition, eraserSizePosition, currentPosition;
    private MessageHandler handler = null;
    /**
     * The id of the pen last applied; onStrokeFinished adds it to usedPenIds.
     */
    private String currentPenId;
    private Dialog waitingDialog;
    /**
     * surfaceReady gates applyPenAt and confirmAndSave until onSurfaceReady. submitting is true
     * between onPenStart and onPenEnd and blocks clicks, undo and redo during a stroke.
     */
    private boolean surfaceReady = false, submitting = false;
    /**
     * True while a mode panel animation runs. It blocks onClick and re-entrant switchMode and
     * showPenLayout calls.
     */
    private boolean animating = false;
    /**
     * Comma-separated ids of pens used in strokes this session, for example "1001,1003,".
     */
    private String usedPenIds = "";
    /**
     * Set before finishing through apply or cancel, so the next onPause skips the page-end
     * statistic once and then clears the flag.
     */
    private boolean skipPauseStat;
    /**
     * Makes the first onResume skip the page-start statistic; later resumes report it.
     */
    private boolean firstResume = true;

    /**
     * Eraser-size handler for a plain ChooseThumbView. bindListeners attaches it only when
     * eraserSizeView is null and brushSizeView exists; it behaves like EraseraSizeListener.
     */
    private ChooseThumbView.OnCheckedPositionListener eraserSizeListener = new ChooseThumbView.OnCheckedPositionListener() {
        @Override
        public void onDragProgress(float size) {
            penView.setShowDrawPoint(true);
            penView.setPenSize(size);
        }

        @Override
        public void onStop() {
            penView.setShowDrawPoint(false);
            penView.invalidate();
        }

        @Override
        public void onPositionSelected(int position) {
            eraserSizePosition = position;
            penView.setShowDrawPoint(true);
            penView.setPenSize(position / 4.0f);
            float particleSize = getEraserParticleSize();
            penView.setCurrentEraserParticleSize(particleSize);
            penView.setCurrentEraserParticleSizePosition(position);
            penView.setMtPenSize(particleSize);
        }
    };
    /**
     * Brush-size handler for the stepped sizeThumbView, attached in bindListeners when neither
     * seek bar is bound.
     */
    private ChooseThumbView.OnCheckedPositionListener brushSizeListener= new ChooseThumbView.OnCheckedPositionListener(){

        @Override
        public void onDragProgress(float size) {
            penView.setShowDrawPoint(true);
            penView.setPenSize(size);
            // The drag fraction becomes a percentage: size 0.5 gives brushSize 50 and pen size
            // 8.5.
            brushSize = (int) (size*100);
            float penSize = getBrushPenSize();
            penView.setMtPenSize(penSize);
        }

        @Override
        public void onStop() {
            penView.setShowDrawPoint(false);
            penView.invalidate();
        }

        @Override
        public void onPositionSelected(int position) {
            // A step becomes a fraction of a quarter: position 2 gives 0.5, brushSize 50.
            float penSize = position/4.0f;
            penView.setPenSize(penSize);
            brushSize = (int)(penSize*100);
            float particleSize = getBrushPenSize();
            penView.setMtPenSize(particleSize);
        }
    };


    /**
     * Brush-size handler for the XSeekBar. It moves the floating value bubble and forwards user
     * changes to penView.
     */
    private XSeekBar.ProgressChangeListener sliderListener = new XSeekBar.ProgressChangeListener() {
        @Override
        public void onShowBubble(int progress, float screenX) {
            // Places the bubble a fixed offset plus 8 dp below the slider's top and centres it
            // horizontally on the thumb's screen x.
            bubbleLayout.setTranslationY(sizeSlider.getTop() + XSeekBar.BUBBLE_OFFSET + DensityUtil.dpToPxFloat(8));
            bubbleLayout.setTranslationX(screenX - bubbleLayout.getWidth() / 2f);
            progressText.setText("" + progress);
            // Cancels any running fade first, so a delayed fade-out started by onHideBubble can't
            // hide the bubble just shown.
            bubbleLayout.animate().cancel();
            bubbleLayout.animate().setDuration(300).alpha(1f).setStartDelay(0).start();
            bubbleLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(int progress, float screenX, boolean byUser) {
            // Only user drags change the brush. A programmatic setProgress, such as the one in
            // initData, does not push a size to penView.
            if (byUser) {
                penView.setShowDrawPoint(true);
                // Progress 0 to 100 becomes a preview fraction, and the same value becomes
                // brushSize for the pen size; progress 40 gives preview 0.4 and pen size 7.4.
                penView.setPenSize((float) (progress / 100.0f));
                brushSize = progress;
                float particleSize = getBrushPenSize();
                penView.setMtPenSize(particleSize);
            }
        }

        @Override
        public void onProgressMoving(int progress, float screenX) {
            bubbleLayout.setTranslationX(screenX - bubbleLayout.getWidth() / 2f);
            progressText.setText("" + progress);
        }

        @Override
        public void onHideBubble(int progress, float screenX, boolean animate) {
            // Fades the bubble out after a 300 ms delay and hides the draw-point preview when the
            // drag ends.
            bubbleLayout.setAlpha(1.0f);
            bubbleLayout.animate().cancel();
            bubbleLayout.animate().setDuration(300).alpha(0f).setStartDelay(300).start();
            bubbleLayout.setTranslationX(screenX - bubbleLayout.getWidth() / 2f);
            penView.setShowDrawPoint(false);
            penView.invalidate();
        }
    };

    /**
     * Brush-size handler for the plain SeekBar, used when useSlider is false; it uses the same
     * mapping as sliderListener.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                penView.setShowDrawPoint(true);
                penView.setPenSize((float) (progress / 100.0f));
                brushSize = progress;
                float particleSize = getBrushPenSize();
                penView.setMtPenSize(particleSize);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            penView.setShowDrawPoint(false);
            penView.invalidate();
        }
    };

    /**
     * Handles a tap on a pen thumbnail. The view carries its list type (0 live, 1 fantasy, 2
     * color) and its index. Any other type leaves every position unchanged but still reapplies
     * currentPosition.
     */
    View.OnClickListener penClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyPaintImageView imageView = (MyPaintImageView) v;
            int positionInArray = imageView.getImageArrayType();
            switch (positionInArray) {
                case 0:
                    livePosition = imageView.getImageResPosition();
                    penAdapter.setSelectedPosition(livePosition);
                    // Redraws every item so the old highlight clears and the new one shows.
                    penAdapter.notifyDataSetChanged();
                    currentPosition = livePosition;
                    break;
                case 1:
                    fantasyPosition = imageView.getImageResPosition();
                    penAdapter.setSelectedPosition(fantasyPosition);
                    penAdapter.notifyDataSetChanged();
                    currentPosition = fantasyPosition;
                    break;
                case 2:
                    colorPosition = imageView.getImageResPosition();
                    penAdapter.setSelectedPosition(colorPosition);
                    penAdapter.notifyDataSetChanged();
                    currentPosition = colorPosition;
                    break;
            }
            currentPenId = imageView.getPenId();
            // Jumps to the item at once, then centres it 50 ms later, after the list has laid out
            // the item.
            penList.scrollToPosition(currentPosition);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerScrollUtils.scrollToCenter(penLayoutManager, penList, currentPosition);
                }
            }, 50);
            // Loads the tapped pen into penView; this is a no-op until the surface is ready.
            applyPenAt(currentPosition);
        }
    };
    /**
     * penView is marked as having a finished pen once the material config loads; switchMode clears
     * the mark before each switch.
     */
    MtPenGLSurfaceView.ConfigLoadCallback penFinishListener = new MtPenGLSurfaceView.ConfigLoadCallback() {
        @Override
        public void onConfigLoaded() {
            penView.setFinishSetPen(true);
        }
    };

    /**
     * Loads the four pen lists, restores mode, sizes and positions from MagicPrefs, shows or hides
     * the brush size control for the mode, selects the mode button and builds the pen list. It
     * reads views bound earlier, so it must run after bindViews and bindListeners. Only the live,
     * fantasy and brush modes are handled in the switch.
     */
    private void initData() {
        AppFeatureFlags.setStatus(this, 2);
        if (handler == null) {
            // Created here on the main thread, so the handler uses the main looper and messages
            // posted from pen callbacks are handled on the UI thread.
            handler = new MessageHandler(this);
        }
        livePens = loadPens(this, R.xml.plist_magic_live_pens);
        prepareEmptyState();
        fantasyPens = loadPens(this, R.xml.plist_magic_fantasy_pens);
        // Fantasy pens are filtered right after loading, so the stored position is resolved
        // against the filtered list.
        filterFantasyPens();
        colorPens = loadPens(this, R.xml.plist_magic_color_pens);
        eraserPens = loadPens(this, R.xml.plist_magic_eraser);
        // Both fields start at the restored mode, so the first eraser toggle returns to it.
        mode = previousMode = MagicPrefs.getMode(this);
        eraserSizePosition = MagicPrefs.getEraserSizePosition(this);
        brushSize = MagicPrefs.getBrushSize(this);
        if (eraserSizeView != null) {
            eraserSizeView.setPosition(eraserSizePosition);
        } else if (brushSizeView != null) {
            brushSizeView.setmPosition(eraserSizePosition);
        }
        // The first bound brush control gets the restored size; the stepped view gets a step
        // derived by getBrushThumbPosition.
        if (penSizeSeekBar != null) {
            penSizeSeekBar.setProgress(brushSize);
        } else if (sizeSlider != null) {
            sizeSlider.setProgress(brushSize);
        } else if (sizeThumbView != null){
            int position = getBrushThumbPosition();
            sizeThumbView.setmPosition(position);
        }

        // MagicPrefs holds the pen id written by savePrefs, and findPenPosition turns it back into
        // an index in the current list.
        fantasyPosition = findPenPosition(fantasyPens, MagicPrefs.getFantasyPosition(this));
        if (fantasyPosition > fantasyPens.size()) {
            fantasyPosition = 0;
        }
        colorPosition = findPenPosition(colorPens, MagicPrefs.getColorPosition(this));
        if (colorPosition > colorPens.size()) {
            colorPosition = 0;
        }
        livePosition = findPenPosition(livePens, MagicPrefs.getLivePosition(this));
        if (livePosition > livePens.size()) {
            livePosition = 0;
        }
        switch (mode) {
            case MODE_LIVE:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.GONE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.GONE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.GONE);
                }
                currentPens = livePens;
                currentPosition = livePosition;
                // currentPenId is set here so a stroke made before any tap is still recorded in
                // usedPenIds.
                currentPenId = currentPens.get(currentPosition).getId();
                liveButton.setSelected(true);
                obtainArrayIds(R.array.magic_live_style_array_rect);
                break;
            case MODE_FANTASY:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.GONE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.GONE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.GONE);
                }
                currentPens = fantasyPens;
                currentPosition = fantasyPosition;
                currentPenId = currentPens.get(currentPosition).getId();
                fantasyButton.setSelected(true);
                obtainArrayIds(R.array.magic_fantasy_style_array_rect);
                break;
            case MODE_BRUSH:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.VISIBLE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.VISIBLE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.VISIBLE);
                }
                currentPens = colorPens;
                currentPosition = colorPosition;
                currentPenId = currentPens.get(currentPosition).getId();
                brushButton.setSelected(true);
                obtainArrayIds(R.array.magic_color_style_array_rect);
                break;
        }
        // Builds the adapter for the restored list; the pen itself is applied later by
        // onSurfaceReady.
        applyPenList();
    }

    /**
     * Computes brushSize / 100 * 5 - 1 and truncates toward zero, so brushSize 60 gives 2.0, step
     * 2, and 100 gives step 4.
     */
    private int getBrushThumbPosition() {
        float thumbNumbers=5;
        return (int) (brushSize / 100.0f * thumbNumbers-1);
    }

    /**
     * useSlider chooses between the XSeekBar with its value bubble and the plain SeekBar, and
     * hides the other control. The eraser size view is always made visible here; its panel's
     * visibility is managed by the mode animations.
     */
    private void bindViews() {
        penListLayout = (RelativeLayout) findViewById(R.id.rl_scrawl_pen_list);
        penList = (RecyclerView) findViewById(R.id.rv_scrawl_pen_list);
        // A horizontal layout manager, so the pens scroll sideways and applyPenList can scroll to
        // a position.
        penLayoutManager = new MTLinearLayoutManager(this);
        penLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        penList.setLayoutManager(penLayoutManager);
        undoButton = (ImageButton) findViewById(R.id.ibtn_scrawl_undo);
        redoButton = (ImageButton) findViewById(R.id.ibtn_scrawl_redo);
        if (useSlider) {
            sizeSlider = (XSeekBar) findViewById(R.id.xsb);
            bubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubble);
            progressText = (TextView) findViewById(R.id.tv_progress);

            findViewById(R.id.sb_scrawl_pen_size).setVisibility(View.GONE);
            findViewById(R.id.ctv_pen_size).setVisibility(View.GONE);
        } else {
            penSizeSeekBar = (SeekBar) findViewById(R.id.sb_scrawl_pen_size);

            findViewById(R.id.xsb).setVisibility(View.GONE);
            findViewById(R.id.ctv_pen_size).setVisibility(View.GONE);
        }
        findViewById(R.id.ctv_beauty_aiming_size).setVisibility(View.GONE);
        eraserSizeView = (EraseraChooseThumbView) findViewById(R.id.ctv_scrawl_erasera_size);
        eraserSizeView.setVisibility(View.VISIBLE);
        eraserLayout = findViewById(R.id.rl_scrawl_erasera);
        liveButton = (Button) findViewById(R.id.btn_scrawl_live);
        liveButton.setOnClickListener(this);
        fantasyButton = (Button) findViewById(R.id.btn_scrawl_fantasy);
        fantasyButton.setOnClickListener(this);
        brushButton = (Button) findViewById(R.id.btn_scrawl_brush);
        brushButton.setOnClickListener(this);
        eraserButton = (ImageButton) findViewById(R.id.ibtn_scrawl_eraser);
        eraserButton.setOnClickListener(this);
    }



    /**
     * Removes region-dependent pens with ArrayList.remove(Object), which drops the first element
     * equal to a new MagicPen built from the id. The result depends on how MagicPen defines
     * equality, and an id not in the list leaves the list unchanged. The first three ids stay only
     * for a Chinese locale or country code VN. The last two are removed only when AR is
     * unsupported and the language check fails.
     */
    private void filterFantasyPens() {
        String countryId = ArFeatureUtil.getLocationInfo(this).getCountry_code();
        if (!LanguageUtils.isChineseLocale(this) && !"VN".equals(countryId)) {
            fantasyPens.remove(new MagicPen("1080"));
            fantasyPens.remove(new MagicPen("1081"));
            fantasyPens.remove(new MagicPen("1082"));
        }
        if (!ArFeatureUtil.isArSupported(this) && !LanguageUtils.isSupportedLanguage(this)) {
            fantasyPens.remove(new MagicPen("1085"));
            fantasyPens.remove(new MagicPen("1086"));
        }
    }


    /**
     * Clears all four buttons and then selects one, so an unknown mode code leaves every button
     * unselected.
     */
    private void updateModeSelection(int mode) {
        eraserButton.setSelected(false);
        liveButton.setSelected(false);
        fantasyButton.setSelected(false);
        brushButton.setSelected(false);
        switch (mode) {
            case MODE_LIVE:
                liveButton.setSelected(true);
                break;
            case MODE_FANTASY:
                fantasyButton.setSelected(true);
                break;
            case MODE_BRUSH:
                brushButton.setSelected(true);
                break;
            case MODE_ERASER:
                eraserButton.setSelected(true);
                break;
        }
    }

    /**
     * Builds a new adapter for currentPens and sizes the list for the mode: 68 dp for live and
     * fantasy, 48 dp for color pens. It scrolls so the selection sits a few items in; for example,
     * livePosition 5 scrolls to 3 and colorPosition 2 leaves the list at the start. In eraser mode
     * it sets the adapter and nothing more.
     */
    private void applyPenList() {
        penAdapter = new MagicPenAdapter(MagicActivity.this, penClickListener, currentPens, currentPosition);
        penList.setAdapter(penAdapter);
        RelativeLayout.LayoutParams penListLP;
        switch (mode) {
            case MODE_LIVE:
                penListLP = (RelativeLayout.LayoutParams) penList.getLayoutParams();
                penListLP.height = (int) DensityUtil.dpToPx(68);
                penList.setLayoutParams(penListLP);
                if ((livePosition - 2) >= 0) {
                    penLayoutManager.scrollToPosition(livePosition - 2);
                }
                penAdapter.setItemHeight(penListLP.height);
                break;
            case MODE_FANTASY:
                penListLP = (RelativeLayout.LayoutParams) penList.getLayoutParams();
                penListLP.height = (int) DensityUtil.dpToPx(68);
                penList.setLayoutParams(penListLP);
                if ((fantasyPosition - 2) >= 0) {
                    penLayoutManager.scrollToPosition(fantasyPosition - 2);
                }
                penAdapter.setItemHeight(penListLP.height);
                break;
            case MODE_BRUSH:
                penListLP = (RelativeLayout.LayoutParams) penList.getLayoutParams();
                penListLP.height = (int) DensityUtil.dpToPx(48);
                penList.setLayoutParams(penListLP);
                if ((colorPosition - 3) >= 0) {
                    penLayoutManager.scrollToPosition(colorPosition - 3);
                }
                penAdapter.setItemHeight(penListLP.height);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the current mode and any call during an animation. It disables the mode buttons,
     * clears penView's finished flag, updates the selection at once, then animates the current
     * panel out. When the animation ends, it hides that panel, clears animating, commits the mode
     * and pops the new panel in. The new panel is the pen list when entering the eraser, otherwise
     * the eraser layout.
     */
    private void switchMode(final int modeTo) {
        if (mode == modeTo) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        setToolsEnabled(false);
        penView.setFinishSetPen(false);
        updateModeSelection(modeTo);
        final View beforeHidden;
        if (modeTo == MODE_ERASER) {
            beforeHidden = penListLayout;
            // Entering the eraser hides its layout first so showPenLayout can pop it in after the
            // pen list leaves.
            eraserLayout.setVisibility(View.GONE);
        } else {
            beforeHidden = eraserLayout;
        }

        final Animation ani = AnimationUtils.loadAnimation(this,
                R.anim.mode_pop_dismiss);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // animating must be cleared before showPenLayout, which returns at once while it
                // is set and would otherwise leave the tools disabled.
                beforeHidden.setVisibility(View.INVISIBLE);
                animating = false;
                commitMode(modeTo);
                // 显示pen list 或 eraser;
                showPenLayout(modeTo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        beforeHidden.startAnimation(ani);
    }

    private void bindListeners() {
        // Everything under the root starts enabled. Undo and redo stay disabled until
        // refreshUndoRedo finds history.
        setChildrenEnabled(findViewById(R.id.rl_scrawl_root), true);
        // Apply and cancel buttons come from the shared layout root and route through onClick like
        // the mode buttons.
        findViewById(R.id.ibtn_beauty_cancel).setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_apply).setOnClickListener(this);
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Attaches one brush listener to the first bound size control, in the same precedence
        // order that initData uses.
        if (penSizeSeekBar != null) {
            penSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        } else if (sizeSlider != null) {
            sizeSlider.setOnProgressChangeListener(sliderListener);
        } else if (sizeThumbView != null){
            sizeThumbView.setOnCheckedPositionListener(brushSizeListener);
        }
        if (eraserSizeView != null) {
            eraserSizeView.setOnCheckedPositionListener(new EraseraSizeListener());
        } else if (brushSizeView != null) {
            brushSizeView.setOnCheckedPositionListener(eraserSizeListener);
        }

        MaterialContainerUtils.setupMaterialContainer(this, findViewById(R.id.rl_material_container));

        // penView is bound only here, so the size listeners and every pen call rely on this method
        // running before any of them fires.
        penView = (MagicPenGLSurfaceView) findViewById(R.id.gl_surface_view);
        penView.setBackgroundColor(Color.TRANSPARENT);
        penView.setCallback(this);
        // Starts drawing over the bitmap currently on top of ImageStackHelper's stack.
        penView.setImage(ImageStackHelper.getInstance().getCurrentBitmap());
    }

    /**
     * Records the outgoing mode in previousMode, then switches the active list and the
     * size-control visibility. Non-eraser modes restore their saved index and rebuild the list;
     * the eraser always uses its first pen. It finally applies the pen, which does nothing before
     * the surface is ready.
     */
    private void commitMode(int modeTo) {
        previousMode = mode;
        mode = modeTo;
        switch (modeTo) {
            case MODE_LIVE:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.GONE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.GONE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.GONE);
                }
                currentPens = livePens;
                currentPosition = livePosition;
                applyPenList();
                break;
            case MODE_FANTASY:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.GONE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.GONE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.GONE);
                }
                currentPens = fantasyPens;
                currentPosition = fantasyPosition;
                applyPenList();
                break;
            case MODE_BRUSH:
                if (penSizeSeekBar != null) {
                    penSizeSeekBar.setVisibility(View.VISIBLE);
                } else if (sizeSlider != null) {
                    sizeSlider.setVisibility(View.VISIBLE);
                } else if (sizeThumbView != null){
                    sizeThumbView.setVisibility(View.VISIBLE);
                }
                currentPens = colorPens;
                currentPosition = colorPosition;
                applyPenList();
                break;
            case MODE_ERASER:
                currentPens = eraserPens;
                currentPosition = 0;
                break;
        }
        currentPenId = currentPens.get(currentPosition).getId();
        applyPenAt(currentPosition);
    }

    /**
     * Ignored during a stroke or when penView has nothing to redo; the callback posts a refresh so
     * the buttons update on the handler's main-thread looper.
     */
    private void redo() {
        if (submitting) {
            return;
        }
        if (!penView.canRedo()) {
            return;
        }
        penView.redo(new MtPenGLSurfaceView.RedoCallback() {
            @Override
            public void onRedo() {
                sendMessage(MSG_REFRESH_UNDO_REDO);
            }
        });
    }

    /**
     * Pops in the eraser layout for the eraser mode, otherwise the pen list. The mode buttons are
     * re-enabled only when the animation ends, which completes the sequence switchMode started.
     */
    private void showPenLayout(final int modeTo) {
        if (animating) {
            return;
        }
        final View afterShown;
        if (modeTo == MODE_ERASER) {
            afterShown = eraserLayout;
        } else {
            afterShown = penListLayout;
        }
        animating = true;
        final Animation ani = AnimationUtils.loadAnimation(this,
                R.anim.mode_pop_show);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                afterShown.setVisibility(View.VISIBLE);
                animating = false;
                setToolsEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        afterShown.startAnimation(ani);
    }

    /**
     * Ignored during a stroke or when penView has nothing to undo; the refresh goes through the
     * handler like redo's.
     */
    private void undo() {
        if (submitting) {
            return;
        }
        if (!penView.canUndo()) {
            return;
        }
        penView.undo(new MtPenGLSurfaceView.UndoCallback() {
            @Override
            public void onUndo() {
                sendMessage(MSG_REFRESH_UNDO_REDO);
            }
        });
    }

    /**
     * Reads each entry of a typed array as a resource id, with 0 for entries that don't resolve,
     * and recycles the TypedArray before returning.
     */
    private int[] obtainArrayIds(int label) {
        TypedArray ar = getResources().obtainTypedArray(label);
        final int numValues = ar.length();
        int[] arrays = new int[numValues];
        for (int i = 0; i < numValues; ++i) {
            arrays[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return arrays;
    }

    /**
     * Does nothing until the surface is ready. It saves preferences, then finishes without setting
     * a result if penView reports no processed edits. Otherwise it shows a non-cancelable loading
     * dialog, created on first use and reused, and saves the bitmap asynchronously. It pushes the
     * bitmap onto the image stack with a named model, and finishes with RESULT_OK.
     */
    private void confirmAndSave() {
        if (!surfaceReady) {
            return;
        }

        skipPauseStat = true;
        AppFeatureFlags.setStatus(this, 0);
        savePrefs();
        if (penView.hasProcess()) {
            if (waitingDialog == null) {
                waitingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                        .setStyle(R.style.waitingDialog)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
            }
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
            penView.saveBitmap(bitmap -> {
                ImageStackModel model = new ImageStackModel("Magic Brush");
                model.setEditType(33);
                ImageStackHelper.getInstance().pushBitmap(bitmap, true, model);
                // Dismissing the dialog, setting the result and finishing are posted to the main
                // thread whatever thread delivers the saved bitmap.
                ThreadUtils.runOnMainThread(
                        () -> {
                            if (waitingDialog != null && waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                );

            });
        } else {
            finish();
        }
    }

    /**
     * With processed edits, asks for confirmation before leaving; without them, leaves at once.
     * Both paths save preferences and skip the next page-end statistic.
     */
    protected void confirmExit() {
        if (penView.hasProcess()) {
            AlertDialogUtils.showConfirm(getString(R.string.alert_dialog_img_edit_back_title),
                    getString(R.string.exit), dialog -> {
                dialog.dismiss();
                skipPauseStat = true;
                savePrefs();
                finish();
            }, getString(com.renvozo.effects.R.string.cancel));
        } else {
            skipPauseStat = true;
            savePrefs();
            finish();
        }
    }

    /**
     * Drops every pending handler message and callback so none reaches the activity after it
     * finishes, including the 50 ms centring runnable.
     */
    @Override
    public void finish() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppFeatureFlags.setStatus(this, 0);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Drops clicks during a stroke, within 300 ms of the last accepted click as judged by
     * ClickThrottle, and during mode animations.
     */
    @Override
    public void onClick(View v) {
        if (submitting || ClickThrottle.isFastClick(300) || animating) {
            return;
        }
        switch (v.getId()) {
            case R.id.ibtn_beauty_cancel:
                confirmExit();
                break;
            case R.id.ibtn_beauty_apply:
                confirmAndSave();
                break;
            case R.id.ibtn_scrawl_undo:
                undo();
                break;
            case R.id.ibtn_scrawl_redo:
                redo();
                break;
            case R.id.btn_scrawl_live:
                switchMode(MODE_LIVE);
                break;
            case R.id.btn_scrawl_fantasy:
                switchMode(MODE_FANTASY);
                break;
            case R.id.btn_scrawl_brush:
                switchMode(MODE_BRUSH);
                break;
            case R.id.ibtn_scrawl_eraser:
                toggleEraser();
                break;
            default:
                break;
        }
    }

    /**
     * The eraser button toggles: in eraser mode it returns to previousMode, otherwise it enters
     * the eraser.
     */
    private void toggleEraser() {
        if (mode == MODE_ERASER) {
            switchMode(previousMode);
        } else {
            switchMode(MODE_ERASER);
        }
    }

    /**
     * The native config is set up before super.onCreate, and a failure there is only printed. The
     * bind, listener and data steps must stay in this order, because each one reads fields set by
     * the one before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化wave
        try {
            MTlabLibraryConfig.init(this, PathUtils.getConfigPath(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_magic_new_fragment);
        initContentView();
        bindViews();
        bindListeners();
        initData();
    }


    /**
     * The GL view is released only when the activity is finishing and before super.onPause; on a
     * plain pause it keeps its state.
     */
    @Override
    protected void onPause() {
        if (isFinishing()) {
            if (penView != null) {
                penView.release();
            }
        }
        super.onPause();
        if (!skipPauseStat) {
            StatisticsAgent.onPageEnd("beautypage");
        } else {
            skipPauseStat = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            StatisticsAgent.onPageStart("beautypage");
        } else {
            firstResume = false;
        }

    }

    @Override
    public void onPenCleared() {
    }

    /**
     * A finished stroke ends the pen session through onPenEnd, then adds the current id once to
     * usedPenIds when no earlier entry contains it.
     */
    @Override
    public void onStrokeFinished() {
        onPenEnd();
        // remember every pen id used in this session
        if (!TextUtils.isEmpty(currentPenId) && !usedPenIds.contains(currentPenId)) {
            usedPenIds = usedPenIds + currentPenId + ",";
        }
    }

    /**
     * Blocks clicks and undo/redo during the stroke and hides the undo, redo and eraser buttons
     * with message 0.
     */
    @Override
    public void onPenStart() {
        submitting = true;
        sendMessage(0);
    }

    /**
     * Re-allows input, shows the buttons again with message 1 and refreshes their enabled state
     * from penView's history.
     */
    @Override
    public void onPenEnd() {
        submitting = false;
        sendMessage(1);
        sendMessage(MSG_REFRESH_UNDO_REDO);
    }

    /**
     * Earlier applyPenAt calls returned early while the surface was not ready, so the current pen
     * is applied here.
     */
    @Override
    public void onSurfaceReady() {
        surfaceReady = true;
        applyPenAt(currentPosition);
    }

    /**
     * Nothing is sent before initData creates the handler.
     */
    private void sendMessage(final int message) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns early for an empty list, an index past the end or a surface that isn't ready. It
     * loads the pen's material and initialises it with its color material when the pen is
     * double-config. For the brush it sets an opaque RGB color and the brush size; for the eraser
     * it sets the particle size. The preview size is applied later through MSG_APPLY_PEN_SIZE.
     */
    private void applyPenAt(final int position) {
        if (currentPens == null || currentPens.isEmpty() || position >= currentPens.size()) {
            return;
        }
        if (!surfaceReady) {
            return;
        }
        final MagicPen pen = currentPens.get(position);

        penView.loadConfig(pen.getMaterialPath(), true, null, null);
        if (pen.isDoubleConfig()) {
            penView.initMagicPen(pen.getColorMaterialPath(), true, null, penFinishListener);
        } else {
            penView.initMagicPen(null, false, null, penFinishListener);
        }


        if (mode == MODE_BRUSH) {
            // The mapping array's entry at colorPosition names an int-array resource; if that
            // entry has no resource, the fallback array is read. Its first three values become
            // red, green and blue.
            int[] rgb = getColorArray(this, R.array.scrawl_brush_paint_color_mapping, colorPosition, R.array.scrawl_paint_3001_color);

            float particleSize = getBrushPenSize();
            penView.setParticleColor(
                    255, rgb[0], rgb[1], rgb[2]);
            penView.setMtPenSize(particleSize);
        } else if (mode == MODE_ERASER) {
            float particleSize = getEraserParticleSize();
            penView.setCurrentEraserParticleSize(particleSize);
            penView.setCurrentEraserParticleSizePosition(eraserSizePosition);
            penView.setMtPenSize(particleSize);
        }
        sendMessage(MSG_APPLY_PEN_SIZE);
    }

    /**
     * While the eraser is active, stores the mode it came from; if that is also the eraser,
     * nothing is saved. Positions are stored as pen ids, not indexes, so removing or reordering
     * pens keeps the saved choice; findPenPosition reads them back.
     */
    private void savePrefs() {
        int mode = this.mode == MODE_ERASER ? previousMode : this.mode;
        if (mode == MODE_ERASER){
            return;
        }
        MagicPrefs.setMode(this, mode);
        MagicPrefs.setLivePosition(this, getPenIdAt(livePens,livePosition));
        MagicPrefs.setFantasyPosition(this, getPenIdAt(fantasyPens,fantasyPosition));
        MagicPrefs.setColorPosition(this, getPenIdAt(colorPens,colorPosition));
        MagicPrefs.setEraserSizePosition(this, eraserSizePosition);
        MagicPrefs.setBrushSize(this, brushSize);
    }

    /**
     * Sets the preview size for the mode. Live and fantasy use a fixed value, the brush uses
     * brushSize / 100 (50 gives 0.5) and the eraser uses its step / 4 (2 gives 0.5).
     */
    private void applyPenSize() {
        switch (mode) {
            case MODE_LIVE:
            case MODE_FANTASY:
                penView.setPenSize(-0.4f);
                break;
            case MODE_BRUSH:
                penView.setPenSize(((float) brushSize) / 100f);
                break;
            case MODE_ERASER:
                penView.setPenSize(((float) eraserSizePosition) / 4f);
                break;
            default:
                break;
        }
    }

    /**
     * Enables each history button exactly when penView reports something to undo or redo.
     */
    private void refreshUndoRedo() {
        if (penView.canUndo()) {
            undoButton.setEnabled(true);
        } else {
            undoButton.setEnabled(false);
        }
        if (penView.canRedo()) {
            redoButton.setEnabled(true);
        } else {
            redoButton.setEnabled(false);
        }
    }

    /**
     * Holds the activity through a weak reference, so pending messages don't keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<MagicActivity> weakReference;

        public MessageHandler(MagicActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MagicActivity activity = weakReference.get();
            if (weakReference.get() == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    /**
     * Runs on the main looper: 0 hides and 1 shows the undo, redo and eraser buttons, and the
     * named codes refresh history or apply the preview size. Other codes are ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                animateVisibility(false, undoButton);
                animateVisibility(false, redoButton);
                animateVisibility(false, eraserButton);
                break;
            case 1:
                animateVisibility(true, undoButton);
                animateVisibility(true, redoButton);
                animateVisibility(true, eraserButton);
                break;
            case MSG_REFRESH_UNDO_REDO:
                refreshUndoRedo();
                break;
            case MSG_APPLY_PEN_SIZE:
                applyPenSize();
                break;
            default:
                break;
        }
    }

    /**
     * Visibility changes only when the animation ends, so a hidden view stays on screen while
     * fading and then becomes GONE.
     */
    private void animateVisibility(final boolean show, final View target) {
        Animation ani;
        if (show) {
            ani = AnimationUtils.loadAnimation(this, R.anim.mode_pop_show);
        } else {
            ani = AnimationUtils.loadAnimation(this, R.anim.mode_pop_dismiss);
        }
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    target.setVisibility(View.VISIBLE);
                } else {
                    target.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(ani);
    }

    /**
     * A parent that is not a ViewGroup fails the cast; the exception is logged and no child
     * changes.
     */
    protected void setChildrenEnabled(View parent, boolean enabled) {
        try {
            ViewGroupUtils.setEnabledRecursively((ViewGroup) parent, enabled);
        } catch (Exception e) {
            Debug.warn(e);
        }
    }

    /**
     * Covers only the four mode buttons; undo and redo keep whatever state refreshUndoRedo gave
     * them.
     */
    private void setToolsEnabled(boolean enabled) {
        liveButton.setEnabled(enabled);
        fantasyButton.setEnabled(enabled);
        brushButton.setEnabled(enabled);
        eraserButton.setEnabled(enabled);
    }

    /**
     * For example, with color position 4 the mapping's fifth entry names an int array such as
     * three RGB values, and that array is returned. An entry with no resource falls back to
     * arrayId.
     */
    public int[] getColorArray(Context context, int color_array_resId, int positionInArray, int arrayId) {
        Resources resources = context.getResources();
        TypedArray ar = resources.obtainTypedArray(color_array_resId);
        int[] rgb = resources.getIntArray(ar.getResourceId(positionInArray, arrayId));
        ar.recycle();
        return rgb;
    }

    private void prepareEmptyState() {
    }

    /**
     * Returns the pen id at the index parsed as an int, or 0 for a null or empty list, an index
     * out of range or an id that doesn't parse.
     */
    private int getPenIdAt(List<MagicPen> list,int index){
        if (list != null && !list.isEmpty()){
            if(index >= 0 && index < list.size()){
                 return ColorUtils.parseIntOrDefault(list.get(index).getId(), 0);
            }
        }
        return 0;
    }

    /**
     * Walks the parser's events until the end of the document and builds a pen from each pen tag.
     * A parse or IO error is logged and the pens read so far are returned; the parser is closed in
     * every case. Attributes that are absent come back as null paths or ids.
     */
    public static ArrayList<MagicPen> loadPens(Context context, int id) {
        ArrayList<MagicPen> pens = new ArrayList<MagicPen>();
        Resources res = context.getResources();
        XmlResourceParser xml = res.getXml(id);
        try {
            // Only <pen> tags are read: type defaults to 1 and isDoubleConfig to false. A thumb
            // name that doesn't resolve gives resource id 0.
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if ("pen".equals(xml.getName())) {
                        MagicPen pen = new MagicPen();
                        pen.setId(xml.getAttributeValue(null, "id"));
                        pen.setType(xml.getAttributeIntValue(null, "type", 1));
                        int thumbResId = res.getIdentifier(xml.getAttributeValue(null, "thumb"), "drawable", context.getPackageName());
                        pen.setThumbResId(thumbResId);
                        pen.setMaterialPath(xml.getAttributeValue(null, "materialPath"));
                        pen.setDoubleConfig(xml.getAttributeBooleanValue(null, "isDoubleConfig", false));
                        pen.setColorMaterialPath(xml.getAttributeValue(null, "colorMaterialPath"));
                        pens.add(pen);
                    }
                }
                xml.next();
            }
        } catch (XmlPullParserException e) {
            Debug.error(e);
        } catch (IOException e) {
            Debug.error(e);
        } finally {
            xml.close();
        }
        return pens;
    }

    /**
     * Handles the EraseraChooseThumbView that bindViews binds. A selected step is stored in
     * eraserSizePosition, which savePrefs persists and applyPenAt reuses.
     */
    private class EraseraSizeListener implements EraseraChooseThumbView.OnCheckedPositionListener {

        @Override
        public void onDragProgress(float size) {
            penView.setShowDrawPoint(true);
            penView.setPenSize(size);
        }

        @Override
        public void onStop() {
            penView.setShowDrawPoint(false);
            penView.invalidate();
        }

        @Override
        public void onPositionSelected(int position) {
            // Stored before computing the particle size, because getEraserParticleSize reads this
            // field rather than the argument.
            eraserSizePosition = position;

            penView.setShowDrawPoint(true);
            penView.setPenSize(position / 4.0f);
            float particleSize = getEraserParticleSize();
            penView.setCurrentEraserParticleSize(particleSize);
            penView.setCurrentEraserParticleSizePosition(position);
            penView.setMtPenSize(particleSize);
        }
    }
}
