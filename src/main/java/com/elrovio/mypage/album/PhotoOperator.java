package com.elrovio.mypage.album;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.elrovio.beautyplus.databinding.ActivityMyPageAlbumBinding;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.mypage.PhotoFragment;

/**
 * Puts the large view of the saved works over the album's grid and takes it away again.
 */
public class PhotoOperator {

    static final String TAG = "MyWorkBigPhotoFragment";

    private final FragmentActivity activity;
    private final ActivityMyPageAlbumBinding binding;
    private final PhotoFragment photoFragment;

    public PhotoOperator(FragmentActivity activity, ActivityMyPageAlbumBinding binding, PhotoFragment photoFragment) {
        this.activity = activity;
        this.binding = binding;
        this.photoFragment = photoFragment;
    }

    /** Opens the large view at once, for the entries that start there. */
    public void init() {
        show();
    }

    /** Shows the given work large, coming from the cell that was tapped. */
    public void showPhoto(View target, CAImageInfo info) {
        show();
    }

    /** Back from the large view to the grid. */
    public void refresh() {
        if (photoFragment.isAdded() && !photoFragment.isHidden()) {
            activity.getSupportFragmentManager().beginTransaction().hide(photoFragment).commitNowAllowingStateLoss();
        }
        binding.albumList.setVisibility(View.VISIBLE);
    }

    private void show() {
        if (!photoFragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, photoFragment, TAG).commitNowAllowingStateLoss();
        } else if (photoFragment.isHidden()) {
            activity.getSupportFragmentManager().beginTransaction().show(photoFragment).commitNowAllowingStateLoss();
        }
    }
}
