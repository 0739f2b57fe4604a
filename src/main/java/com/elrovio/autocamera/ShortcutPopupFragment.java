package com.elrovio.autocamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.ActivityStackManager;

/**
 * A popup over the top screen telling that a home-screen shortcut was added; OK closes it.
 */
public class ShortcutPopupFragment extends DialogFragment {

    /** Shows the popup over the top activity; nothing happens without one. */
    public void show() {
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (top instanceof FragmentActivity && !top.isFinishing()) {
            show(((FragmentActivity) top).getSupportFragmentManager(), "ShortcutPopupFragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortcut_popup, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}
