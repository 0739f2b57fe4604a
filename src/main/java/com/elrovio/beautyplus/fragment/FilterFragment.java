package com.elrovio.beautyplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.CameraSettingsUtil;
import com.elrovio.camera.CameraViewModel;
import com.elrovio.widget.XSeekBar;
import com.renvozo.beautyplusme.R;

/**
 * The camera's face-beauty tab: shows the strength of the beauty effect in use, which the screen
 * posts to {@link CameraViewModel#getBeautyValueData()}; a move of its bar sets that strength (the
 * picked effect's, the first one until another is picked), which the screen hands to the camera.
 */
public class FilterFragment extends CameraTabFragment {

    public static final String TAG = "FilterFragment";
    private static final String KEY_SHOW_VALUE = "show_value";

    private TextView valueView;

    public static FilterFragment newInstance(boolean showValue) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_VALUE, showValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_beauty_tab_fragment, container, false);
        valueView = root.findViewById(R.id.tv_tab_value);
        XSeekBar valueBar = root.findViewById(R.id.sb_tab_value);
        boolean showValue = getArguments() == null || getArguments().getBoolean(KEY_SHOW_VALUE, true);
        CameraViewModel viewModel = ViewModelProviders.of(requireActivity()).get(CameraViewModel.class);
        valueBar.setOnProgressChangeListener((XSeekBar.OnProgressChangeListener) (progress, x, fromUser) -> {
            if (fromUser) {
                CameraViewModel.BeautyEffect picked = viewModel.getEffectSelectEvent().getValue();
                int type = picked == null ? 0 : picked.getType();
                viewModel.getEffectChangeEvent().setValue(new CameraViewModel.BeautyEffect(type, progress,
                        CameraSettingsUtil.getDefaultValue(requireContext(), type), getString(R.string.beauty_face), true));
                viewModel.getBeautyValueData().setValue(progress);
            }
        });
        viewModel.getBeautyValueData()
                .observe(getViewLifecycleOwner(), value -> {
                    int progress = value == null ? 0 : value;
                    valueBar.setProgress(progress);
                    if (showValue) {
                        valueView.setText(String.valueOf(progress));
                        valueView.setVisibility(View.VISIBLE);
                    }
                });
        return root;
    }

    /** Hides the strength text shown over the tab. */
    public void dismissPopup() {
        if (valueView != null) {
            valueView.setVisibility(View.GONE);
        }
    }
}
