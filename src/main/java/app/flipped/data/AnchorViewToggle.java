/*
 * Shows and hides one anchor view by switching its visibility, and reports each dismissal to an
 * optional listener. show makes a hidden view visible and sets a click listener on it, so a tap on
 * the view calls dismiss. dismiss hides the view only while it is visible, but it notifies the
 * listener on every call.
 */
package app.flipped.data;

import android.view.View;

public class AnchorViewToggle {

    public View anchorView;
    public OnDismissListener dismissListener;

    public AnchorViewToggle(View anchorView) {
        this.anchorView = anchorView;
    }

    public void dismiss() {
        if (anchorView != null && isVisible()) {
            anchorView.setVisibility(View.GONE);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOffset(int offset) {

    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }


    public boolean isVisible() {
        return anchorView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Returns early when there is no view or it is already showing, so the click listener is
        // set only when a hidden view becomes visible.
        if (anchorView == null || isVisible()) return;
        anchorView.setVisibility(View.VISIBLE);
        if (anchorView != null) {
            anchorView.setOnClickListener(new DismissClickListener(this));
        }
    }


    public interface OnDismissListener {
        void onDismiss();
    }

}
