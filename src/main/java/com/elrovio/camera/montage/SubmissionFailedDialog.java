package com.elrovio.camera.montage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvozo.beautyplusme.R;

/**
 * A prompt dialog over a given layout: its confirm button (R.id.btn_confirm) runs the confirm
 * listener, or just closes when there is none; its cancel button (R.id.btn_cancel) closes.
 */
public class SubmissionFailedDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_CONFIRM_TEXT = "confirm_text";
    private static final String ARG_TYPE = "type";

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);
        TextView confirm = view.findViewById(R.id.btn_confirm);
        if (confirm != null) {
            if (args.getInt(ARG_CONFIRM_TEXT) != 0) {
                confirm.setText(args.getInt(ARG_CONFIRM_TEXT));
            }
            confirm.setOnClickListener(v -> {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                } else {
                    dismissAllowingStateLoss();
                }
            });
        }
        View cancel = view.findViewById(R.id.btn_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        }
        return view;
    }

    public static class SubscribePromptDialogBuilder {
        private final Bundle args = new Bundle();

        public SubscribePromptDialogBuilder setLayoutRes(int layoutRes) {
            args.putInt(ARG_LAYOUT, layoutRes);
            return this;
        }

        public SubscribePromptDialogBuilder setConfirmTextRes(int textRes) {
            args.putInt(ARG_CONFIRM_TEXT, textRes);
            return this;
        }

        /** The prompt's kind (1: subscription), kept in the dialog's arguments. */
        public SubscribePromptDialogBuilder setType(int type) {
            args.putInt(ARG_TYPE, type);
            return this;
        }

        public SubmissionFailedDialog build() {
            SubmissionFailedDialog dialog = new SubmissionFailedDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
