/*
 * Click listener that hides the teeth-whitening panel's help tip view.
 */
package app.beauty.panel;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
    final TeethWhitenFragment owner;

    HelpCloseListener(TeethWhitenFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.helpTip.setVisibility(View.GONE);
    }

}
