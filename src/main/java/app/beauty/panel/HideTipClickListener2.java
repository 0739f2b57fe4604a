package app.beauty.panel;

import android.view.View;

class HideTipClickListener2 implements View.OnClickListener {

    final EyesBrightenFragment owner;

    HideTipClickListener2(EyesBrightenFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(final View v) {
        // Tapping the tip closes it.
        owner.helpTipView.setVisibility(View.GONE);
    }

}
