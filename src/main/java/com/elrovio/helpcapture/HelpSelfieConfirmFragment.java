package com.elrovio.helpcapture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.R;

/**
 * Shows the analysed background with its anchors. Confirm posts true to the activity's confirm
 * flag (approved mode); retake posts true to the back flag, like the back key.
 */
public class HelpSelfieConfirmFragment extends Fragment {

    private HelpSelfieViewModel.AnchorResult result;
    private HelpSelfieAnchorView anchorView;

    public void setResult(HelpSelfieViewModel.AnchorResult result) {
        this.result = result;
        showResult();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help_selfie_confirm, container, false);
        anchorView = root.findViewById(R.id.help_confirm_anchor_view);
        HelpSelfieViewModel viewModel = ViewModelProviders.of(requireActivity()).get(HelpSelfieViewModel.class);
        root.findViewById(R.id.help_confirm_ok).setOnClickListener(v -> viewModel.getDetectedFlagLiveData().setValue(true));
        root.findViewById(R.id.help_confirm_retake).setOnClickListener(v -> viewModel.getSavedFlagLiveData().setValue(true));
        showResult();
        return root;
    }

    private void showResult() {
        if (anchorView == null || result == null) {
            return;
        }
        anchorView.setAnchorRadius(HelpSelfieConfig.getAnchorRadius());
        anchorView.setAnchorPoints(result.getPoints());
        anchorView.setBaseBitmap(result.getBitmap());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (anchorView != null) {
            anchorView.clearBaseBitmap();
            anchorView = null;
        }
    }
}
