package com.elrovio.camera.xcamera.cover.bottomFunction.ar.search;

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
 * The AR search panel ({@code BottomFunction.AR_SEARCH}): a keyword box whose search goes to
 * {@link ArSearchProvider}.
 */
public class ArSearchFragment extends BaseBottomSubFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_search_panel, container, false);
        EditText input = root.findViewById(R.id.et_search_keyword);
        ArSearchProvider provider = ViewModelProviders.of(requireActivity()).get(ArSearchProvider.class);
        input.setText(provider.getKeyword().getValue());
        root.findViewById(R.id.tv_search_go).setOnClickListener(v -> provider.search(input.getText().toString()));
        return root;
    }
}
