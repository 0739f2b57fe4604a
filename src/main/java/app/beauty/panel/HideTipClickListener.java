/*
 * Click listener that hides the eye-enlarge fragment's tip view by setting it to GONE.
 */
package app.beauty.panel;

import android.view.View;

class HideTipClickListener implements View.OnClickListener {
    final EyesEnlargeFragment fragment;

    HideTipClickListener(EyesEnlargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipView.setVisibility(View.GONE);
    }
}
