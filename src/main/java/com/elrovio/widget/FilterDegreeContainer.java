/*
 * Shows a short label made of an optional name plus a value, then fades it out. Inflating the tips
 * layout fills both TextView references, and both setDegreeText and dismiss return early if either
 * reference is missing. setDegreeText makes the container visible. dismiss plays a fade-out
 * resource and only on its end hides the container and clears both texts.
 */
package com.elrovio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;

public class FilterDegreeContainer extends LinearLayout {
    private TextView nameView;
    private TextView valueView;
    /**
     * Stored by initViews, and no shown method reads it.
     */
    private Context context;

    public FilterDegreeContainer(Context context) {
        super(context);
        initViews(context);
    }

    public FilterDegreeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FilterDegreeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterDegreeContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates directly into this container, so the named children become its own descendants.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.beauty_seekbar_adjust_tips, this);
        nameView = (TextView) findViewById(R.id.tv_beauty_adjust_name);
        valueView = (TextView) findViewById(R.id.tv_beauty_adjust_value);
        this.context = context;
    }

    public void setDegreeText(String name, String value) {
        if (nameView == null || valueView == null) {
            return;
        }

        // An empty or null name collapses the name line entirely instead of showing blank space.
        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(GONE);
        } else {
            nameView.setText(name);
            nameView.setVisibility(VISIBLE);
        }
        // String.valueOf turns a null value into the text "null" rather than failing.
        valueView.setText(String.valueOf(value));
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        if (nameView == null || valueView == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filter_name_alpha_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and clearing wait until the fade ends, so the text stays readable while
                // it fades.
                FilterDegreeContainer.this.setVisibility(GONE);
                nameView.setText("");
                valueView.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(anim);
    }
}
