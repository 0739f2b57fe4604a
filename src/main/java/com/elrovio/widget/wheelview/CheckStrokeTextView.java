package com.elrovio.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrovio.comic.widget.StrokeTextView;

/**
 * An outlined text that toggles on tap (checked draws fully, unchecked dimmed) and reports the
 * change to its listener.
 */
public class CheckStrokeTextView extends StrokeTextView {

    public interface OnCheckChangedListener {
        void onCheckChanged(TextView checkTextView, boolean checked);
    }

    private boolean checked;
    private OnCheckChangedListener listener;

    public CheckStrokeTextView(Context context) {
        this(context, null);
    }

    public CheckStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setAlpha(checked ? 1f : 0.5f);
    }

    public void setOnCheckImageViewCheckListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }
}
