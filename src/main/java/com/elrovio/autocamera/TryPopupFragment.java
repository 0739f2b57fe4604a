package com.elrovio.autocamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrovio.util.ImageLoader;
import com.elrovio.util.common.ArMaterialGroupCallback;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.ActivityStackManager;

/**
 * A popup over the top screen offering to try a feature: a picture (argument "imgUrl"), a try
 * button and a close button. Closing reports true when the user tapped close, false otherwise.
 */
public class TryPopupFragment extends DialogFragment {

    private View.OnClickListener onTryClickListener;
    private ArMaterialGroupCallback<Boolean> onCloseListener;
    private boolean closeClicked;

    public void setOnTryClickListener(View.OnClickListener listener) {
        this.onTryClickListener = listener;
    }

    public void setOnCloseListener(ArMaterialGroupCallback<Boolean> listener) {
        this.onCloseListener = listener;
    }

    /** Shows the popup over the top activity; nothing happens without one. */
    public void show() {
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (top instanceof FragmentActivity && !top.isFinishing()) {
            show(((FragmentActivity) top).getSupportFragmentManager(), "TryPopupFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_try_popup, container, false);
        String url = getArguments() != null ? getArguments().getString("imgUrl") : null;
        if (url != null) {
            ImageLoader.with(getContext()).load(url).into((ImageView) view.findViewById(R.id.iv_image));
        }
        view.findViewById(R.id.btn_try).setOnClickListener(v -> {
            if (onTryClickListener != null) {
                onTryClickListener.onClick(v);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            closeClicked = true;
            dismiss();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onCloseListener != null) {
            onCloseListener.onCallback(closeClicked);
        }
    }
}
