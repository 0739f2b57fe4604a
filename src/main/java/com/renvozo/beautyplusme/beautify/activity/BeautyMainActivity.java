package com.renvozo.beautyplusme.beautify.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;
import com.renvozo.core.types.NativeBitmap;

import app.beautify.scrawl.GlRendererHolder;
import app.beauty.panel.AcneFragment;
import app.beauty.panel.BaseGLFragment;
import app.beauty.panel.BeautyFilterFragment;
import app.beauty.panel.BeautyFragmentBase;
import app.beauty.panel.BeautyMenuFragment;
import app.beauty.panel.CropFragment;
import app.beauty.panel.DarkCirclesFragment;
import app.beauty.panel.EyesBrightenFragment;
import app.beauty.panel.EyesEnlargeFragment;
import app.beauty.panel.SlimFragment;
import app.beauty.panel.SmoothFragment;
import app.beauty.panel.TeethWhitenFragment;
import app.beauty.panel.TonesFragment;
import app.settings.BeautySettings;

/**
 * The photo beauty editor. The album opens it with EXTRA_IMAGE_PATH; the image is loaded into the
 * shared BeautifyManager off the main thread. The bottom menu (BeautyMenuFragment) opens one tool
 * panel at a time over the image; a panel closes with apply or cancel. Undo and redo walk the
 * manager's stack, compare shows the original while pressed, save writes the edited image and
 * opens the share screen.
 */
public class BeautyMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        BeautyMenuFragment.OnBeautyTabMenuClickListener, BeautyFragmentBase.OnBeautyFragmentListener {

    static final int REQUEST_TALLER = 25;
    private static final String SUBMODULE_TAG = "BEAUTY_SUBMODULE";
    private static final String PROMPT_COUNTER_KEY = "SP_KEY_BEAUTY_SAVE_COUNT";

    BeautifyManager editController;
    String imagePath;
    String savePath;
    GlRendererHolder glRenderer;

    /**
     * Save results kept while an ad dialog is up, replayed by ResultDismissListener.
     */
    boolean adShown;
    boolean deferSaveEnabled;
    boolean saveRequested;
    boolean pendingNeedSave;
    String pendingSavePath;
    boolean pendingShareFlag;
    boolean pendingSaveToGallery;

    private MTGLSurfaceView glView;
    private ImageView imageView;
    private View undoButton;
    private View redoButton;
    private int currentMenuType = -1;
    private boolean edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_main_activity);
        imageView = (ImageView) findViewById(R.id.iv_beauty_main_image);
        glView = (MTGLSurfaceView) findViewById(R.id.glsv_beauty_main);
        glRenderer = new GlRendererHolder(this, glView);
        undoButton = findViewById(R.id.ibtn_beauty_main_undo);
        redoButton = findViewById(R.id.ibtn_beauty_main_redo);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        findViewById(R.id.ibtn_beauty_main_back).setOnClickListener(this);
        findViewById(R.id.btn_beauty_main_save).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.ibtn_beauty_main_compare).setOnTouchListener(new PressTouchListener(this));

        imagePath = getIntent().getStringExtra("EXTRA_IMAGE_PATH");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_beauty_main_menu, BeautyMenuFragment.newInstance(BeautyConstants.BEAUTY_MAIN_TABS_JSON))
                    .commit();
        }
        Dialog dialog = createWaitingDialog();
        dialog.show();
        new Thread(new LoadImageRunnable(this, savedInstanceState, dialog)).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_IMAGE_PATH", imagePath);
        if (editController != null) {
            outState.putSerializable("IMAGE_STACK", editController.getImageStack());
        }
    }

    private Dialog createWaitingDialog() {
        return new CommonProgressDialog.CommonProgressDialogBuilder(this)
                .setCancelable(false)
                .setThemeResId(R.style.waitingDialog)
                .setCanceledOnTouchOutside(false)
                .create();
    }

    /**
     * Shows the manager's current image and the undo and redo states.
     */
    void refreshImage() {
        if (editController == null) {
            return;
        }
        NativeBitmap show = editController.getShowBitmap();
        if (show != null && show.getImage() != null) {
            imageView.setImageBitmap(show.getImage());
            // the full-size picture: the GL tools apply the frame they read back from this view
            glRenderer.setBitmap(editController.getRealBitmap());
        }
        undoButton.setEnabled(editController.canUndo());
        redoButton.setEnabled(editController.canRedo());
    }

    void setCurrentMenuType(int menuType) {
        currentMenuType = menuType;
    }

    Bundle createSubmoduleArgs(boolean showAnimation, boolean hideMenu) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_SHOW_ANIMATION", showAnimation);
        args.putBoolean("ARG_HIDE_MENU", hideMenu);
        return args;
    }

    /**
     * Opens a tool panel over the image; GL panels get the editor's surface.
     */
    void switchToSubmoduleWithArgs(Class<? extends BeautyFragmentBase> clazz, Bundle args) {
        if (editController == null || editController.getRealBitmap() == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(SUBMODULE_TAG) != null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, clazz.getName(), args);
        if (fragment instanceof BaseGLFragment) {
            ((BaseGLFragment) fragment).setGlView(glView);
        }
        manager.beginTransaction().add(R.id.fl_beauty_submodule, fragment, SUBMODULE_TAG).commitNow();
        findViewById(R.id.rl_beauty_main_bar).setVisibility(View.GONE);
        findViewById(R.id.fl_beauty_main_menu).setVisibility(View.GONE);
        ((BeautyFragmentBase) fragment).notifyHostReady();
    }

    /**
     * Closes the open tool panel, if any, and shows the menu again, once the panel's own close
     * (its report after cancel) has run.
     */
    void dismissSubmodule() {
        if (!isFinishing()) {
            imageView.post(new CloseSubmoduleRunnable(this));
        }
    }

    private BeautyFragmentBase currentSubmodule() {
        return (BeautyFragmentBase) getSupportFragmentManager().findFragmentByTag(SUBMODULE_TAG);
    }

    void closeSubmodule() {
        BeautyFragmentBase fragment = currentSubmodule();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        currentMenuType = -1;
        findViewById(R.id.rl_beauty_main_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_beauty_main_menu).setVisibility(View.VISIBLE);
        refreshImage();
    }

    @Override
    public void onStateChange() {
        edited = true;
        // an open GL panel tells of its change before it reads its frame back: its view keeps what it shows
        if (!(currentSubmodule() instanceof BaseGLFragment)) {
            refreshImage();
        }
    }

    @Override
    public void onFragmentClose(BeautyFragmentBase fragment, boolean applied) {
        if (applied) {
            edited = true;
            BeautyMenuFragment menu = (BeautyMenuFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_beauty_main_menu);
            if (menu != null) {
                menu.markApplied(menuIndex(currentMenuType));
            }
        }
        dismissSubmodule();
    }

    private static int menuIndex(int type) {
        int[] order = {BeautyConstants.TYPE_TONES, BeautyConstants.TYPE_SMOOTH, BeautyConstants.TYPE_ACNE,
                BeautyConstants.TYPE_SLIM, BeautyConstants.TYPE_TALLER, BeautyConstants.TYPE_EYES_ENLARGE,
                BeautyConstants.TYPE_EYES_BRIGHTEN, BeautyConstants.TYPE_DARK_CIRCLES,
                BeautyConstants.TYPE_TEETH_WHITEN, BeautyConstants.TYPE_EDIT_CROP};
        for (int i = 0; i < order.length; i++) {
            if (order[i] == type) {
                return i;
            }
        }
        return -1;
    }

    private void openTool(int type, Class<? extends BeautyFragmentBase> clazz) {
        setCurrentMenuType(type);
        switchToSubmoduleWithArgs(clazz, createSubmoduleArgs(true, true));
    }

    @Override
    public void onBeautyEyeShadow() {
        openTool(BeautyConstants.TYPE_EDIT_CROP, CropFragment.class);
    }

    @Override
    public void onBeautyAuto() {
        openTool(BeautyConstants.TYPE_SMOOTH, SmoothFragment.class);
    }

    @Override
    public void onBeautyBlush() {
        openTool(BeautyConstants.TYPE_TONES, TonesFragment.class);
    }

    @Override
    public void onBeautyHairStyle() {
        openTool(BeautyConstants.TYPE_ACNE, AcneFragment.class);
    }

    @Override
    public void onBeautyContour() {
        openTool(BeautyConstants.TYPE_SLIM, SlimFragment.class);
    }

    @Override
    public void onBeautyReset() {
        if (editController == null || editController.getRealBitmap() == null) {
            return;
        }
        glView.resetTransform(new RenderCallback(this));
    }

    @Override
    public void onBeautyLipstick() {
        openTool(BeautyConstants.TYPE_EYES_ENLARGE, EyesEnlargeFragment.class);
    }

    @Override
    public void onBeautyEyeBrow() {
        openTool(BeautyConstants.TYPE_EYES_BRIGHTEN, EyesBrightenFragment.class);
    }

    @Override
    public void onBeautyTeeth() {
        openTool(BeautyConstants.TYPE_DARK_CIRCLES, DarkCirclesFragment.class);
    }

    @Override
    public void onBeautyEnd() {
        openTool(BeautyConstants.TYPE_TEETH_WHITEN, TeethWhitenFragment.class);
    }

    @Override
    public void onBeautyFilter() {
        openTool(BeautyConstants.TYPE_FILTER, BeautyFilterFragment.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TALLER) {
            currentMenuType = -1;
            refreshImage();
        }
    }

    /**
     * Save: writes the edited image under the save folder off the main thread.
     */
    void onActionClick() {
        if (editController == null || editController.getRealBitmap() == null) {
            return;
        }
        savePath = StoragePaths.getSaveImagePath();
        Dialog dialog = createWaitingDialog();
        dialog.show();
        new Thread(new SaveImageRunnable(this, dialog, true, false)).start();
    }

    void openShareActivity(boolean needSave, String path, boolean saveSuccessful, boolean saveToGallery) {
        if (!saveSuccessful) {
            ToastUtils.showToast(this, R.string.beauty_save_failed);
            return;
        }
        edited = false;
        // The share screen (common.activity.ImageShareActivity) reads these extra keys.
        Intent shareIntent = new Intent();
        shareIntent.setClassName(this, "com.renvozo.beautyplusme.common.activity.ImageShareActivity");
        shareIntent.putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", saveSuccessful);
        shareIntent.putExtra("EXTRA_SHARE_PIC_FROM", 2);
        shareIntent.putExtra("EXTRA_SAVE_PIC_PATH", path);
        shareIntent.putExtra("EXTRA_NEED_SAVE_PIC", needSave);
        startActivity(shareIntent);
    }

    void incrementPromptCounter() {
        BeautySettings.incrementInt(this, PROMPT_COUNTER_KEY);
    }

    /**
     * "Keep editing" in the discard dialog.
     */
    void restartEditing() {
        refreshImage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_beauty_main_back) {
            onBackPressed();
        } else if (id == R.id.ibtn_beauty_main_undo) {
            if (editController != null && editController.undo()) {
                refreshImage();
            }
        } else if (id == R.id.ibtn_beauty_main_redo) {
            if (editController != null && editController.redo()) {
                refreshImage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        BeautyFragmentBase fragment = currentSubmodule();
        if (fragment != null) {
            fragment.onBackPressed();
            return;
        }
        if (edited && editController != null && editController.canUndo()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.beauty_discard_confirm)
                    .setPositiveButton(R.string.beauty_discard, new DiscardClickListener(this))
                    .setNegativeButton(R.string.beauty_keep_editing, new ConfirmClickListener(this))
                    .show();
            return;
        }
        finish();
    }

    static class CloseSubmoduleRunnable implements Runnable {
        final BeautyMainActivity activity;

        CloseSubmoduleRunnable(BeautyMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.closeSubmodule();
        }
    }
}
