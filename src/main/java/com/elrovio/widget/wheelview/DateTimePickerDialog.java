package com.elrovio.widget.wheelview;

import android.app.Activity;
import android.app.DatePickerDialog;

/**
 * Picks a date. Months are 1..12 both ways.
 */
public class DateTimePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public static DatePickerDialog show(Activity activity, int year, int month, int day, OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity,
                (view, y, m, d) -> {
                    if (listener != null) {
                        listener.onDateSet(y, m + 1, d);
                    }
                }, year, month - 1, day);
        dialog.show();
        return dialog;
    }
}
