package com.elrovio.camera.mvp.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The camera's passing tips in the middle of the preview: a text (a filter name, a setting that
 * changed, a value with its number) or a picture, faded in, kept and faded out over the given
 * times in ms (a stay of Integer.MAX_VALUE keeps it until the next tip or hide). A shown tip
 * hides the AR material's tip; none shows while the AR guide is up.
 */
public class TipHelper {

    private final TextView textView;
    private final ImageView iconView;
    private final ArTipHelper arTipHelper;
    private boolean arGuideVisible;

    public TipHelper(TextView textView, ImageView iconView, ArTipHelper arTipHelper) {
        this.textView = textView;
        this.iconView = iconView;
        this.arTipHelper = arTipHelper;
    }

    public TipHelper(TextView textView, ArTipHelper arTipHelper) {
        this(textView, null, arTipHelper);
    }

    public void show(String text, int fadeIn, int stay, int fadeOut) {
        showText(text, fadeIn, stay, fadeOut);
    }

    public void showTip(String text, int fadeIn, int stay, int fadeOut) {
        showText(text, fadeIn, stay, fadeOut);
    }

    public void showTip(String text) {
        showText(text, 500, 1000, 300);
    }

    public void showTextTip(String text, int fadeIn, int stay, int fadeOut) {
        showText(text, fadeIn, stay, fadeOut);
    }

    public void showTip(Bitmap bitmap, int fadeIn, int stay, int fadeOut) {
        if (iconView == null || bitmap == null || arGuideVisible) {
            return;
        }
        textView.setVisibility(View.GONE);
        iconView.setImageBitmap(bitmap);
        animate(iconView, fadeIn, stay, fadeOut);
    }

    /**
     * A beauty effect's name with its value (a click type shows the value signed, around 0).
     */
    public void showEffectTip(String title, int value, boolean signed, int fadeIn, int stay, int fadeOut) {
        String number = signed && value > 0 ? "+" + value : String.valueOf(value);
        showText(title == null ? number : title + " " + number, fadeIn, stay, fadeOut);
    }

    public void showValueTip(String name, int value, boolean signed, int fadeIn, int stay, int fadeOut) {
        showEffectTip(name, value, signed, fadeIn, stay, fadeOut);
    }

    /**
     * A strength in percent; no text hides the tip after the fade out.
     */
    public void showProgressTip(String text, int progress, boolean signed, int fadeIn, int stay, int fadeOut) {
        if (text == null) {
            textView.animate().cancel();
            textView.animate().alpha(0f).setDuration(fadeOut).withEndAction(() -> textView.setVisibility(View.GONE)).start();
            return;
        }
        showEffectTip(text, progress, signed, fadeIn, stay, fadeOut);
    }

    public void setArGuideVisible(boolean visible) {
        arGuideVisible = visible;
        if (visible) {
            hide();
        }
    }

    public void hideTip() {
        hide();
    }

    public void hide() {
        textView.animate().cancel();
        textView.setVisibility(View.GONE);
        if (iconView != null) {
            iconView.animate().cancel();
            iconView.setVisibility(View.GONE);
        }
    }

    private void showText(String text, int fadeIn, int stay, int fadeOut) {
        if (text == null || arGuideVisible) {
            return;
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(text);
        animate(textView, fadeIn, stay, fadeOut);
    }

    private void animate(View tip, int fadeIn, int stay, int fadeOut) {
        if (arTipHelper != null) {
            arTipHelper.setTipVisible(false);
        }
        tip.animate().cancel();
        tip.setVisibility(View.VISIBLE);
        tip.setAlpha(fadeIn > 0 ? 0f : 1f);
        tip.animate().alpha(1f).setStartDelay(0).setDuration(fadeIn).withEndAction(() -> {
            if (stay == Integer.MAX_VALUE) {
                return;
            }
            tip.animate().alpha(0f).setStartDelay(stay).setDuration(fadeOut)
                    .withEndAction(() -> tip.setVisibility(View.GONE)).start();
        }).start();
    }
}
