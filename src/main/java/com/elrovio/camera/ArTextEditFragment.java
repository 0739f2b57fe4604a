package com.elrovio.camera;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvozo.beautyplusme.R;

/**
 * Edits the text of a text AR material: an input of at most the given length, confirm or cancel.
 */
public class ArTextEditFragment extends DialogFragment {

    public interface Callback {
        void onConfirm(String text);

        void onCancel();
    }

    private int maxLength = 15;
    private Callback callback;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_ar_text_edit_fragment, container, false);
        EditText input = root.findViewById(R.id.et_ar_text);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        root.findViewById(R.id.tv_ar_text_ok).setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(input.getText().toString());
            }
        });
        root.findViewById(R.id.tv_ar_text_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        return root;
    }
}
