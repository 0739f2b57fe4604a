package com.elrovio.beautyplus.effect;

import android.content.Intent;
import android.view.View;

/**
 * Shares the effect of a saved work (its edit record) as text through the system's share sheet.
 */
public class EffectManager {

    private String effect;

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void share(View view) {
        if (effect == null || effect.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, effect);
        view.getContext().startActivity(Intent.createChooser(intent, null));
    }

    public void clear() {
        effect = null;
    }
}
