package com.elrovio.beautyplus.armaterial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.renvozo.beautyplusme.R;

/**
 * The GIF search panel ({@code BottomFunction.AR_GIPHY}): a keyword box that sets the search's
 * keyword in {@link ArGiphyMaterialViewModel}. The GIF service's results are not in the project.
 */
public class ArGiphyFragment extends BaseBottomSubFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_search_panel, container, false);
        EditText input = root.findViewById(R.id.et_search_keyword);
        ArGiphyMaterialViewModel viewModel = ViewModelProviders.of(requireActivity()).get(ArGiphyMaterialViewModel.class);
        input.setText(viewModel.getKeyword());
        root.findViewById(R.id.tv_search_go).setOnClickListener(v -> {
            viewModel.setHotSearch(false);
            viewModel.setKeyword(input.getText().toString());
        });
        return root;
    }
}
