package com.elrovio.camera.mvp.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * The camera screen's bottom: the tab panels (filter and beauty, face beauty, makeup) shown in
 * the bottom area under their tags, the bottom bar, the montage views and the AR tip, laid out
 * for the camera params.
 */
public class ArCameraHelper {

    /** The panel type of the tab panels. */
    public static final int PANEL_TAB = 3;
    /** The state while a panel is open. */
    public static final int STATE_PANEL_OPEN = 3;
    /** Categories of the tab panels: filter and beauty menu, face beauty, makeup. */
    private static final int CATEGORY_MENU = 3;
    private static final int CATEGORY_FACE = 5;
    private static final int CATEGORY_MAKEUP = 7;
    private static final long ANIMATION_MS = 300;

    private final Activity activity;
    private final CameraBinding binding;
    private CameraParamsModel cameraParams;
    private final FilterParamsModel filterParams;
    private final TipHelper tipHelper;
    private final BottomFunctionViewModel bottomFunction;
    private Fragment shownFragment;
    private Fragment hiddenFragment;
    private FragmentManager fragmentManager;
    private int panelType;
    private int category;
    private boolean montageMode;
    private List<?> arMaterials;
    private List<?> montageMaterials;
    private List<?> guides;

    public ArCameraHelper(Activity activity, CameraBinding binding, CameraParamsModel cameraParams,
                          FilterParamsModel filterParams, TipHelper tipHelper, BottomFunctionViewModel bottomFunction) {
        this.activity = activity;
        this.binding = binding;
        this.cameraParams = cameraParams;
        this.filterParams = filterParams;
        this.tipHelper = tipHelper;
        this.bottomFunction = bottomFunction;
    }

    /** Shows the tab panel in the bottom area (under the tag the screen finds it by), hiding the other one. */
    public void showFragment(int pictureRatio, FragmentManager fm, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragmentManager = fm;
        FragmentTransaction transaction = fm.beginTransaction();
        if (shownFragment != null && shownFragment != fragment && shownFragment.isAdded()) {
            transaction.hide(shownFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.bottom_area, fragment, tagOf(fragment));
        }
        transaction.commitNowAllowingStateLoss();
        shownFragment = fragment;
        hiddenFragment = null;
        panelType = PANEL_TAB;
        category = categoryOf(fragment);
        binding.bottomArea.setVisibility(View.VISIBLE);
        layoutPanel(pictureRatio);
    }

    private static String tagOf(Fragment fragment) {
        if (fragment instanceof FilterFragment) {
            return FilterFragment.TAG;
        } else if (fragment instanceof MakeupFragment) {
            return "MakeupFragment";
        } else if (fragment instanceof BottomMenuFragment) {
            return "BeautyFilterEffectNewFragment";
        }
        return fragment.getClass().getSimpleName();
    }

    private static int categoryOf(Fragment fragment) {
        if (fragment instanceof FilterFragment) {
            return CATEGORY_FACE;
        } else if (fragment instanceof MakeupFragment) {
            return CATEGORY_MAKEUP;
        }
        return CATEGORY_MENU;
    }

    /** Full screen (ratio 1) lays the panel over the preview; other ratios below it. */
    private void layoutPanel(int pictureRatio) {
        binding.bottomArea.setBackgroundColor(pictureRatio == 1 ? 0x00000000 : 0xFF000000);
    }

    /** Opens the panel last used (by its type). */
    public void showPanel(int type, FragmentManager fm) {
        fragmentManager = fm;
        panelType = type;
        if (hiddenFragment != null) {
            restorePanel();
        } else {
            binding.bottomArea.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the open panel; false when none was open. */
    public boolean hidePanel() {
        if (!isShowing()) {
            return false;
        }
        if (shownFragment != null && fragmentManager != null && shownFragment.isAdded()) {
            fragmentManager.beginTransaction().hide(shownFragment).commitNowAllowingStateLoss();
        }
        hiddenFragment = shownFragment;
        shownFragment = null;
        panelType = 0;
        category = 0;
        binding.bottomArea.setVisibility(View.GONE);
        return true;
    }

    /** Shows the panel hidden last. */
    public void restorePanel() {
        if (hiddenFragment != null && fragmentManager != null) {
            showFragment(cameraParams == null ? 0 : cameraParams.getPictureRatio(), fragmentManager, hiddenFragment);
        }
    }

    /** Closes any panel and the montage mode's views. */
    public void reset() {
        hidePanel();
        hiddenFragment = null;
        setMontageMode(false);
    }

    public boolean isShowing() {
        return panelType != 0 && binding.bottomArea.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelExpanded() {
        return isShowing();
    }

    public int getPanelType() {
        return panelType;
    }

    public int getPanelState() {
        return isShowing() ? 1 : 0;
    }

    public int getState() {
        return isShowing() ? STATE_PANEL_OPEN : 0;
    }

    public int getCurrentCategory() {
        return isShowing() ? category : 0;
    }

    public int getBottomPanelHeight() {
        return isShowing() ? binding.bottomArea.getHeight() : 0;
    }

    /** Keeps the bottom layout above the action area. */
    public void adjustBottomLayout(View bottomLayout, int actionAreaHeight) {
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = actionAreaHeight;
            bottomLayout.setLayoutParams(params);
        }
    }

    public void bind(CameraParamsModel params) {
        if (params != null) {
            cameraParams = params;
            layoutPanel(params.getPictureRatio());
        }
    }

    public void update(CameraParamsModel params) {
        bind(params);
    }

    public void updateConfig(CameraParamsModel params) {
        bind(params);
    }

    public void applyCameraParams(CameraParamsModel params) {
        bind(params);
        refreshFlashIcon(params, false);
    }

    /** The top bar's flash button is marked while a flash mode other than off is set. */
    public void refreshFlashIcon(CameraParamsModel params, boolean animate) {
        String mode = params == null ? null : params.getFlashMode();
        binding.topBar.flashButton.setSelected(mode != null && !"off".equals(mode));
    }

    /** A mode switch closes the open panel. */
    public void onModeChanged(int fromMode, int toMode, boolean fullScreen) {
        if (fromMode != toMode) {
            hidePanel();
        }
        if (cameraParams != null) {
            layoutPanel(fullScreen ? 1 : cameraParams.getPictureRatio());
        }
    }

    /** The panel steps aside while a picture is taken. */
    public void onCaptureStart() {
        binding.bottomArea.setVisibility(View.INVISIBLE);
    }

    public void onCaptureFailed() {
        if (panelType != 0) {
            binding.bottomArea.setVisibility(View.VISIBLE);
        }
    }

    public void showBottomBar() {
        binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        binding.bottomBar.getRoot().setVisibility(View.GONE);
    }

    /**
     * Brings the bottom bar back (slid in when animate, at once otherwise; fade also fades it
     * in); the listener hears the end.
     */
    public void animateIn(AnimatorListenerAdapter listener, boolean animate, boolean fade) {
        View bar = binding.bottomBar.getRoot();
        bar.setVisibility(View.VISIBLE);
        if (animate) {
            if (fade) {
                bar.setAlpha(0f);
            }
            bar.animate().translationY(0).alpha(1f).setDuration(ANIMATION_MS).setListener(listener).start();
        } else {
            bar.setTranslationY(0);
            bar.setAlpha(1f);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /** Moves the bottom bar out (slid when animate, at once otherwise); hide also makes it gone. */
    public void animateOut(boolean animate, boolean hide) {
        View bar = binding.bottomBar.getRoot();
        float distance = bar.getHeight();
        if (animate) {
            bar.animate().translationY(distance).setDuration(ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hide) {
                        bar.setVisibility(View.GONE);
                    }
                }
            }).start();
        } else {
            bar.setTranslationY(distance);
            if (hide) {
                bar.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the views of the montage mode or of the normal camera. */
    public void refresh() {
        binding.montageBottomBar.setVisibility(montageMode ? View.VISIBLE : View.GONE);
        binding.montageTopBar.setVisibility(montageMode ? View.VISIBLE : View.GONE);
    }

    public void setMontageMode(boolean montage) {
        montageMode = montage;
        refresh();
    }

    public void setMontageVisible(boolean visible) {
        binding.montageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMontageTipVisible(boolean visible) {
        binding.montageTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The montage's adjust panel. */
    public void showMontageAdjust(int pictureRatio, FragmentManager fm) {
        bottomFunction.selectFunction(BottomFunction.MONTAGE_ADJUST);
    }

    public void setTipVisible(boolean visible) {
        binding.arTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hides the AR tip and the passing tip. */
    public void dismissTip() {
        setTipVisible(false);
        if (tipHelper != null) {
            tipHelper.hide();
        }
    }

    /** The picture ratio is chosen with the top bar's ratio button. */
    public void showRatioDialog(int pictureRatio, FragmentManager fm) {
        binding.topBar.ratioButton.performClick();
    }

    /** The preview's area on screen (the valid area of the picture ratio when known). */
    public RectF getPreviewBounds(int pictureRatio) {
        Rect valid = cameraParams == null ? null : cameraParams.getValidTouchRect();
        if (valid != null) {
            return new RectF(valid);
        }
        View preview = binding.cameraPreview;
        return new RectF(preview.getLeft(), preview.getTop(), preview.getRight(), preview.getBottom());
    }

    /** The AR materials listed (null clears them). */
    public void setArMaterials(List<?> materials) {
        arMaterials = materials;
    }

    public void setMontageMaterials(List<?> materials) {
        montageMaterials = materials;
    }

    public void setGuides(List<?> guideList) {
        guides = guideList;
    }
}
