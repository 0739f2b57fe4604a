package app.beauty.panel;

import android.view.View;

/**
 * A tap on the acne help overlay closes it.
 */
class HideOverlayClickListener implements View.OnClickListener {
    final AcneFragment fragment;

    HideOverlayClickListener(AcneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
