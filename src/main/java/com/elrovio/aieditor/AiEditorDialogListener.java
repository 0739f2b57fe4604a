package com.elrovio.aieditor;

import android.app.Activity;
import android.app.Dialog;

import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.widget.dialog.DialogListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Buttons of the dialog shown after an AI edit is saved: both report the experiment code; confirm
 * goes back to the AI editor's first screen.
 */
public class AiEditorDialogListener implements DialogListener {

    private final Activity activity;
    private final Integer abCode;

    public AiEditorDialogListener(Activity activity, Integer abCode) {
        this.activity = activity;
        this.abCode = abCode;
    }

    @Override
    public void onPositive(Dialog dialog) {
        report(true);
        activity.finish();
    }

    @Override
    public void onNegative(Dialog dialog) {
        report(false);
    }

    private void report(boolean positive) {
        Map<String, String> map = new HashMap<>(4);
        map.put("abcode", String.valueOf(abCode));
        map.put("button", positive ? "confirm" : "cancel");
        StatisticsAgent.logEvent("Sscore_clk", map);
    }
}
