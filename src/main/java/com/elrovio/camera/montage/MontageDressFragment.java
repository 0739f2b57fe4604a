package com.elrovio.camera.montage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.renvozo.beautyplusme.R;

/**
 * The montage's dress panel ({@code BottomFunction.MONTAGE_DRESS}): adjust the face, pick a
 * background photo, or finish. The dress-up parts' lists are server materials not in the project.
 */
public class MontageDressFragment extends BaseBottomSubFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_montage_panel, container, false);
        MontageViewModel viewModel = ViewModelProviders.of(requireActivity()).get(MontageViewModel.class);
        root.findViewById(R.id.tv_montage_adjust).setOnClickListener(v -> viewModel.startAdjust());
        root.findViewById(R.id.tv_montage_background).setOnClickListener(v -> viewModel.getPickPhotoEvent().setValue(true));
        root.findViewById(R.id.tv_montage_finish).setOnClickListener(v -> viewModel.getFinishEvent().setValue(true));
        return root;
    }
}
