package com.elrovio.camera.confirm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.CameraViewModel;
import com.elrovio.camera.beauty.SelfieCaptureManager;
import com.elrovio.camera.beauty.SelfieConfirmActivity;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.renvozo.beautyplusme.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The camera's confirm page over the preview: shows the shot the screen posts to
 * {@link CameraViewModel#getSelfiePhotoLiveData()}. Retake (or back) closes it
 * ({@link ConfirmEvent} with retake); confirm hands the shot to the selfie confirm screen.
 */
public class CameraConfirmFragment extends Fragment {

    private static final String KEY_ANIMATE = "animate";

    private SelfiePhotoData photoData;

    /**
     * @param bundle  the page's options (OTHER_PAGE_JUMP, DEEP_LINK_BANNER_CONFIG)
     * @param animate whether the page fades in
     */
    public static CameraConfirmFragment newInstance(Bundle bundle, boolean animate) {
        CameraConfirmFragment fragment = new CameraConfirmFragment();
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putBoolean(KEY_ANIMATE, animate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_confirm_fragment, container, false);
        ImageView photoView = root.findViewById(R.id.iv_confirm_photo);
        root.findViewById(R.id.tv_confirm_retake).setOnClickListener(v -> retake());
        root.findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> confirm());
        ViewModelProviders.of(requireActivity()).get(CameraViewModel.class).getSelfiePhotoLiveData()
                .observe(getViewLifecycleOwner(), data -> {
                    photoData = data;
                    Bitmap bitmap = getBitmap(data);
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                });
        return root;
    }

    private static Bitmap getBitmap(SelfiePhotoData data) {
        if (data == null) {
            return null;
        }
        if (data.getScreenShotBitmap() != null) {
            return data.getScreenShotBitmap();
        }
        if (!TextUtils.isEmpty(data.getmSavePath())) {
            return BitmapFactory.decodeFile(data.getmSavePath());
        }
        return null;
    }

    private void retake() {
        EventBus.getDefault().post(new ConfirmEvent(true));
    }

    private void confirm() {
        if (photoData == null || getActivity() == null) {
            return;
        }
        SelfieCaptureManager.get(false).prepare(photoData, getBitmap(photoData));
        Bundle args = getArguments();
        SelfieConfirmActivity.start(getActivity(), false,
                args == null ? null : args.getString("OTHER_PAGE_JUMP"), null);
        EventBus.getDefault().post(new ConfirmEvent(false));
    }

    /** The back key retakes; other keys are not handled here. */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                retake();
            }
            return true;
        }
        return false;
    }
}
