/*
 * Click listener that AnchorViewToggle.show sets on its anchor view, so any tap on that view calls
 * dismiss.
 */
package app.flipped.data;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AnchorViewToggle owner;

    DismissClickListener(AnchorViewToggle anchorViewToggle) {
        owner= anchorViewToggle;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
