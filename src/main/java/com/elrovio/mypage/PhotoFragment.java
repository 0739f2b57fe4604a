package com.elrovio.mypage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.List;

/**
 * The saved works shown large, one page each, from the album's current list. From the list it
 * offers editing the shown work; as a crop picker (source one) it offers taking the shown picture,
 * which the album hands back to its caller.
 */
public class PhotoFragment extends Fragment {

    // the album's SOURCE_ONE: the crop picker, which hands the picture back
    private static final int SOURCE_PICK = 1;

    private BigPhotoViewPager pager;
    private TextView actionButton;
    private int position;
    private int source;
    private int cameraMode = -1;
    private boolean selfieMode;
    private boolean gif;
    private CameraParamsModel cameraParams;
    private FilterParamsModel filterParams;

    public void setPosition(int position) {
        this.position = position;
        if (pager != null) {
            pager.setCurrentItem(position, false);
        }
    }

    public void setSource(int source) {
        this.source = source;
        updateAction();
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setSelfieMode(boolean selfieMode) {
        this.selfieMode = selfieMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setParams(CameraParamsModel cameraParams, FilterParamsModel filterParams) {
        this.cameraParams = cameraParams;
        this.filterParams = filterParams;
    }

    /** True when the back press was used up here; the large view itself has nothing to undo. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        pager = new BigPhotoViewPager(requireActivity());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionButton = new TextView(inflater.getContext());
        actionButton.setId(R.id.photo_action);
        actionButton.setTextColor(0xFFFFFFFF);
        actionButton.setBackgroundColor(0xFFFF6F8E);
        actionButton.setGravity(Gravity.CENTER);
        root.addView(actionButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(inflater.getContext(), 50), Gravity.BOTTOM));
        actionButton.setOnClickListener(v -> onAction());
        MyPageAlbumModel model = ViewModelProviders.of(requireActivity()).get(MyPageAlbumModel.class);
        model.getImagesLive().observe(getViewLifecycleOwner(), this::showImages);
        updateAction();
        return root;
    }

    private void showImages(List<CAImageInfo> images) {
        pager.setData(images);
        if (images != null && position < images.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    private void updateAction() {
        if (actionButton != null) {
            actionButton.setText(source == SOURCE_PICK ? R.string.album_use_photo : R.string.album_edit);
        }
    }

    private CAImageInfo currentImage() {
        List<CAImageInfo> images = pager.getData();
        int index = pager.getCurrentItem();
        return images == null || index >= images.size() ? null : images.get(index);
    }

    private void onAction() {
        CAImageInfo image = currentImage();
        if (image == null) {
            return;
        }
        if (source == SOURCE_PICK) {
            // the album hands the chosen picture back to its caller
            ViewModelProviders.of(requireActivity()).get(MyPageAlbumModel.class).getTitleLive().setValue(image.getImagePath());
        } else {
            new PhotoEditLauncher().open(requireActivity(), image, cameraMode);
        }
    }
}
