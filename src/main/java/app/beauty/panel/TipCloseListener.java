/*
 * Click listener that hides the dark-circle panel's help tip view when it is tapped.
 */
package app.beauty.panel;

import android.view.View;

class TipCloseListener implements View.OnClickListener {
    final DarkCirclesFragment owner;

    TipCloseListener(DarkCirclesFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.tipHelpView.setVisibility(View.GONE);
    }

}
