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
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", saved && photoData != null);
        args.putString("EXTRA_SAVE_PIC_PATH", photoData == null ? null : photoData.getmSavePath());
        ShareFragment fragment = ShareFragment.newInstance(args);
        fragment.setWebEntityHolder(holder);
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, "BaseShareFragment")
                .commitAllowingStateLoss();
    }
}
