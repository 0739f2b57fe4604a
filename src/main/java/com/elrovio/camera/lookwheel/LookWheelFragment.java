package com.elrovio.camera.lookwheel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.CameraViewModel;
import com.renvozo.beautyplusme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The look wheel over the camera's bottom: a {@link LookWheelView} of the styles; the style the
 * user picks goes to {@link CameraViewModel#getStyleInfoLiveData()}, which the camera applies.
 */
public class LookWheelFragment extends Fragment {

    public static final String TAG = "LookWheelFragment";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_CAPTURE_HEIGHT = "capture_height";

    private final List<StyleInfo> styles = new ArrayList<>();
    private LookWheelView wheelView;
    private int ratio;

    /**
     * @param height        the height below the capture bar the wheel fills
     * @param captureHeight the capture bar's height
     */
    public static LookWheelFragment newInstance(int height, int captureHeight) {
        LookWheelFragment fragment = new LookWheelFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_HEIGHT, height);
        args.putInt(KEY_CAPTURE_HEIGHT, captureHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_look_wheel_fragment, container, false);
        wheelView = root.findViewById(R.id.look_wheel_view);
        wheelView.setAlpha(ratio == 1 ? 0.8f : 1f);
        Bundle args = getArguments();
        if (args != null && args.getInt(KEY_HEIGHT) > 0) {
            ViewGroup.LayoutParams params = wheelView.getLayoutParams();
            params.height = args.getInt(KEY_HEIGHT) + args.getInt(KEY_CAPTURE_HEIGHT);
            wheelView.setLayoutParams(params);
        }
        wheelView.setData(styles);
        wheelView.setWhichStyleToCenter(LookWheelHelper.getSelectedItem());
        wheelView.setUserActionListener(new LookWheelView.UserActionListener() {
            @Override
            public void onStyleSelected(StyleInfo selectedStyle, boolean clicked) {
                LookWheelHelper.selectItem(selectedStyle.getStyleId());
                ViewModelProviders.of(requireActivity()).get(CameraViewModel.class)
                        .getStyleInfoLiveData().setValue(selectedStyle);
            }

            @Override
            public void onStyleCentered(StyleInfo newStyle) {
            }

            @Override
            public void onStyleFocused(StyleInfo oldStyle) {
            }
        });
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LookWheelManager.setShowing(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        LookWheelManager.setShowing(!isHidden());
    }

    @Override
    public void onDestroyView() {
        LookWheelManager.setShowing(false);
        super.onDestroyView();
    }

    /** Folds the wheel back to its normal (collapsed) state. */
    public void collapse() {
        if (wheelView != null) {
            wheelView.setViewState(LookWheelView.ViewState.STATE_NORMAL, true);
        }
    }

    /** Redraws the wheel after the screen showed its tip. */
    public void refreshTip() {
        if (wheelView != null) {
            wheelView.invalidate();
        }
    }

    /** The wheel is left: its styles are dropped. */
    public void release() {
        styles.clear();
        LookWheelManager.setShowing(false);
    }

    /** Goes back to the default style. */
    public void resetSelection() {
        LookWheelHelper.selectItem(LookWheelHelper.getDefaultItem());
        if (wheelView != null) {
            wheelView.setWhichStyleToCenter(LookWheelHelper.getDefaultItem());
        }
    }

    /** The picture ratio changed (the wheel draws over the preview on the full ratio 1). */
    public void setRatio(int ratioType) {
        ratio = ratioType;
        if (wheelView != null) {
            wheelView.setAlpha(ratio == 1 ? 0.8f : 1f);
        }
    }

    public void setWheelVisible(boolean visible) {
        if (wheelView != null) {
            wheelView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** No picture while the wheel is still turning to a style. */
    public boolean isTakePictureAllowed() {
        return wheelView == null || !wheelView.isAnimating();
    }
}
