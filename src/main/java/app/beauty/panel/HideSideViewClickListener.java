package app.beauty.panel;

import android.view.View;

/**
 * A tap on the slim help overlay closes it.
 */
class HideSideViewClickListener implements View.OnClickListener {
    final SlimFragment fragment;

    HideSideViewClickListener(SlimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
