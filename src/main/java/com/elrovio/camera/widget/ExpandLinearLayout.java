/*
 * Layout that holds either a round makeup toggle button or a panel of three level choices (0, 1,
 * 2), never both. showLevelPanel swaps the button for the panel and slides the layout in from the
 * right. hideLevelPanel slides it out and, when the slide ends, swaps the button back. Whether the
 * panel is shown is judged only by whether a view with the panel's id is currently a child. Button
 * clicks go to the MakeupClickListener; a level click restyles the three choices, reports a
 * changed level and closes the panel.
 */
package com.elrovio.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

public class ExpandLinearLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView toggleButton;
    private View levelPanel;
    private TextView level0Text;
    private TextView level1Text;
    private TextView level2Text;

    /**
     * Starts at 1, the level that selectDefaultLevel highlights.
     */
    private int selectedLevel = 1;
    private MakeupClickListener makeupListener;

    public interface MakeupClickListener {
        void onMakeupClick();

        void onLevelSelected(int level);
    }

    public ExpandLinearLayout(Context context) {
        super(context);
        initToggleButton(context);
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initToggleButton(context);
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initToggleButton(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initToggleButton(context);
    }

    /**
     * Every constructor adds the button here, so the layout starts with the button and no panel.
     */
    private void initToggleButton(Context context) {
        toggleButton = new ImageView(context);
        toggleButton.setId(R.id.iv_makeup);
        toggleButton.setImageResource(R.drawable.ic_confirm_makeup_full_sel);
        int padding = DensityUtil.dpToPx(context, 7f);
        toggleButton.setPadding(padding, padding, padding, padding);
        toggleButton.setBackgroundResource(R.drawable.ic_confirm_makeup_bg);
        toggleButton.setOnClickListener(this);
        // 41 dp square, with the 7 dp padding inside it.
        LayoutParams params = new LayoutParams(DensityUtil.dpToPx(context, 41f), DensityUtil.dpToPx(context, 41f));

        addView(toggleButton, params);
    }


    public void showLevelPanel() {
        if (getContext() == null) {
            return;
        }

        // The panel is inflated once and kept across hide and show, so its three text views are
        // set only from here on.
        if (levelPanel == null) {
            // Inflated without a root, so the layout's own root parameters are dropped and
            // WRAP_CONTENT is given when it is added.
            levelPanel = LayoutInflater.from(getContext()).inflate(R.layout.layout_makeup_level, null);
            levelPanel.setId(R.id.ll_makeup_level);
            level0Text = levelPanel.findViewById(R.id.tv_level_0);
            level1Text = levelPanel.findViewById(R.id.tv_level_1);
            level2Text = levelPanel.findViewById(R.id.tv_level_2);
            level0Text.setOnClickListener(this);
            level1Text.setOnClickListener(this);
            level2Text.setOnClickListener(this);
        }

        // Adds the panel only when it is not already a child, so a second show just replays the
        // slide.
        if (findViewById(R.id.ll_makeup_level) == null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            try {
                // The button is removed first so the layout holds only the panel.
                removeView(toggleButton);

                // A view can have only one parent, and addView would throw if the panel were still
                // attached elsewhere.
                ViewGroup parent = (ViewGroup) levelPanel.getParent();
                if (parent != null) {
                    parent.removeView(levelPanel);
                }
                addView(levelPanel, params);
            } catch (Exception e) {
                Debug.logException(e);
            }
        }

        // Clears any running slide so the new one starts from its own start point.
        clearAnimation();
        // X moves from 73.6% of this layout's own width to 0: a 200 px wide layout starts 147.2 px
        // to the right and reaches its place in 350 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.736f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(350);
        startAnimation(animation);
    }

    public void hideLevelPanel() {
        if (levelPanel == null) {
            return;
        }

        // There is nothing to hide when the panel is not a child, as while the button is showing.
        if (findViewById(R.id.ll_makeup_level) == null) {
            return;
        }

        clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.736f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(350);
        startAnimation(animation);
        // Set right after startAnimation, before the next frame draws the animation, so the end
        // callback is still received.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slide has no fillAfter, so at its end the layout snaps back to its place and
                // the swap below shows the button there.
                try {
                    ViewGroup parent = (ViewGroup) toggleButton.getParent();
                    if (parent != null) {
                        parent.removeView(toggleButton);
                    }

                    // The button keeps the 41 dp layout parameters it was first added with, since
                    // addView without parameters reuses the child's own.
                    addView(toggleButton);
                    // Only once the panel is removed does isLevelPanelShown turn false; it stays
                    // true for the whole slide-out.
                    removeView(levelPanel);
                } catch (Exception e) {
                    Debug.logException(e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Highlights level 1; the level text views exist only after showLevelPanel has inflated the
     * panel.
     */
    public void selectDefaultLevel() {
        level0Text.setTextColor(getResources().getColor(R.color.black30));
        level0Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
        level1Text.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
        level1Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_selected);
        level2Text.setTextColor(getResources().getColor(R.color.black30));
        level2Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
        if (makeupListener != null) {
            makeupListener.onLevelSelected(1);
            selectedLevel = 1;
        }
    }

    public void toggleLevelPanel() {
        if (isLevelPanelShown()) {
            hideLevelPanel();
        } else {
            showLevelPanel();
        }
    }

    @Override
    public void onClick(View v) {

        // Drops clicks that ClickThrottle.isFastClick reports as too close together.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // The button itself only reports the click; it does not open or close the panel here.
            case R.id.iv_makeup:
                if (makeupListener != null) {
                    makeupListener.onMakeupClick();
                }
                break;
            case R.id.tv_level_0:
                // Restyles and reports only when the level changes, but the panel closes either
                // way.
                if (selectedLevel != 0) {
                    level0Text.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
                    level0Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_selected);
                    level1Text.setTextColor(getResources().getColor(R.color.black30));
                    level1Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    level2Text.setTextColor(getResources().getColor(R.color.black30));
                    level2Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    if (makeupListener != null) {
                        makeupListener.onLevelSelected(0);
                    }
                    selectedLevel = 0;
                }
                hideLevelPanel();
                break;
            case R.id.tv_level_1:
                if (selectedLevel != 1) {
                    level0Text.setTextColor(getResources().getColor(R.color.black30));
                    level0Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    level1Text.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
                    level1Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_selected);
                    level2Text.setTextColor(getResources().getColor(R.color.black30));
                    level2Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    if (makeupListener != null) {
                        makeupListener.onLevelSelected(1);
                    }
                    selectedLevel = 1;
                }
                hideLevelPanel();
                break;
            case R.id.tv_level_2:
                if (selectedLevel != 2) {
                    level0Text.setTextColor(getResources().getColor(R.color.black30));
                    level0Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    level1Text.setTextColor(getResources().getColor(R.color.black30));
                    level1Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_normal);
                    level2Text.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
                    level2Text.setBackgroundResource(R.drawable.shape_makeup_level_bg_selected);
                    if (makeupListener != null) {
                        makeupListener.onLevelSelected(2);
                    }
                    selectedLevel = 2;
                }
                hideLevelPanel();
                break;
        }


    }

    public void setOnClickMakeupListener(MakeupClickListener listener) {
        makeupListener = listener;
    }

    public boolean isLevelPanelShown() {
        return findViewById(R.id.ll_makeup_level) != null;
    }
}
