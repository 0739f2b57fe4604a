/*
 * Click handler that hides the eyes-brighten fragment's help tip view by setting it to GONE,
 * whichever view was clicked.
 */
package app.beauty.panel;

import android.view.View;

class HideHelpTipClickListener implements View.OnClickListener {

    final EyesBrightenFragment owner;

    HideHelpTipClickListener(EyesBrightenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.helpTipView.setVisibility(View.GONE);
    }

}
