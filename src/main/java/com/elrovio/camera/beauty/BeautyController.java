package com.elrovio.camera.beauty;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.camera.fastcapture.SelfiePhotoData;

/**
 * The confirm pages' link to the editor and the share page.
 */
public class BeautyController {

    private final Activity activity;

    public BeautyController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the share page over the confirm page (tagged "BaseShareFragment", which back and
     * onShareFragmentClosed look for).
     */
    public static void showShare(FragmentActivity activity, SelfiePhotoData photoData, boolean isVideo,
                                 WebEntityHolder holder, boolean saved) {
        showShareDialog(activity.getSupportFragmentManager(), photoData, isVideo, holder, saved, false);
    }

    public static void showShareDialog(FragmentManager fragmentManager, SelfiePhotoData photoData, boolean isVideo,
                                       WebEntityHolder holder, boolean saved, boolean fromDialog) {
        showSharePage(fragmentManager, photoData == null ? null : photoData.getmSavePath(),
                saved && photoData != null, holder);
    }

    /** The share page of a saved picture. */
    public static void showSharePage(FragmentManager fragmentManager, String savedPath, boolean saved,
                                     WebEntityHolder holder) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", saved);
        args.putString("EXTRA_SAVE_PIC_PATH", savedPath);
        ShareFragment fragment = ShareFragment.newInstance(args);
        fragment.setWebEntityHolder(holder);
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, "BaseShareFragment")
                .commitAllowingStateLoss();
    }

    // the video confirm page: its layout, and the paid AR material of a recording

    /** A wide (full-screen) video fills the screen under a clear bar; otherwise the bars are white. */
    public void setupLayout(boolean wideScreen, android.view.View container, android.widget.RelativeLayout topBar,
                            android.widget.RelativeLayout bottomBar, boolean isPhoto) {
        int color = wideScreen ? android.graphics.Color.TRANSPARENT : android.graphics.Color.WHITE;
        topBar.setBackgroundColor(color);
        bottomBar.setBackgroundColor(color);
    }

    /** An AR material that must be paid for and is not bought. */
    public boolean isPaidAr(int materialId) {
        com.renvozo.template.bean.ArMaterial material =
                com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().getMaterial(materialId);
        return material != null && material.isNeedPay()
                && !com.elrovio.materialmanager.MaterialPayManager.getInstance().isPurchased(material.getNumber());
    }

    /**
     * Offers the paid material of a saved file: a reward video would unlock it, but no reward ad
     * loads (the ad networks answer no fill), so the offer closes at once.
     */
    public void prepareMaterial(String path, boolean isPhoto, Callback callback) {
        if (callback != null) {
            callback.onClosed();
        }
    }

    public interface Callback {
        void onRewardGranted();

        void onCancel();

        void onClosed();
    }

    /**
     * Opens the confirm screen (its intent) for a shot: full screen or not, with the shot's web
     * campaign entity.
     */
    public static void launch(Activity activity, boolean fullScreen, com.elrovio.beautyplus.web.WebEntity webEntity,
                              android.content.Intent intent) {
        intent.putExtra("EXTRA_FULL_SCREEN", fullScreen);
        if (webEntity != null) {
            intent.putExtra("EXTRA_WEB_ENTITY", webEntity);
        }
        activity.startActivity(intent);
    }
}
