package com.elrovio.camera.mvp.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrovio.beautyplus.web.WebEntity;
import com.renvozo.template.bean.ArMaterial;

/**
 * The AR material's help tip over the preview (the material's help text). It is shown for the
 * material last tipped, when the user's gesture matches the material's help rule, or for a
 * deep link's AR item. The tip state is 2 once the tip has been dealt with for the material.
 */
public class ArTipHelper {

    private final View tipView;
    private ArMaterial lastTipMaterial;
    private int tipState;

    public ArTipHelper(View tipView) {
        this.tipView = tipView;
    }

    public ArMaterial getLastTipMaterial() {
        return lastTipMaterial;
    }

    public void setLastTipMaterial(ArMaterial material) {
        lastTipMaterial = material;
    }

    public void setTipState(int state) {
        tipState = state;
    }

    public int getTipState() {
        return tipState;
    }

    /** The picture ratio the tip is placed for (1 is full screen, where it sits lower). */
    public void setRatio(int pictureRatio) {
        if (tipView != null) {
            tipView.setTranslationY(pictureRatio == 1 ? tipView.getResources().getDisplayMetrics().density * 48 : 0);
        }
    }

    public void onRatioChanged(int pictureRatio) {
        setRatio(pictureRatio);
    }

    public void setTipVisible(boolean visible) {
        if (tipView != null) {
            tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Forgets the tipped material and hides the tip. */
    public void reset() {
        lastTipMaterial = null;
        tipState = 0;
        setTipVisible(false);
    }

    /** Shows the material's help text, if it has one. */
    public void showTip(ArMaterial material, int pictureRatio) {
        setRatio(pictureRatio);
        if (material != null) {
            showText(material.getArHelpTitle());
        }
    }

    /** Shows the last tipped material's help when the gesture code is the material's help rule. */
    public void showHelp(int rule) {
        if (lastTipMaterial != null && lastTipMaterial.getArHelpRule() == rule) {
            showText(lastTipMaterial.getArHelpTitle());
        }
    }

    /** A deep link opened an AR item: the tip names it. */
    public void showWebTip(WebEntity entity, int pictureRatio) {
        setRatio(pictureRatio);
        if (entity != null) {
            showText(entity.getItem());
        }
    }

    private void showText(String text) {
        if (TextUtils.isEmpty(text) || tipView == null) {
            return;
        }
        if (tipView instanceof TextView) {
            ((TextView) tipView).setText(text);
        }
        setTipVisible(true);
    }
}
