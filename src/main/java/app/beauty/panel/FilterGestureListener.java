/*
 * Lets horizontal flings on the filter image step through the owner's filter list, wrapping around
 * at both ends; vertical flings do nothing. The current entry is found by matching its getCount()
 * to selectedFilterId. The neighbour is passed to BeautyFilterFragment.access$3600, the same call
 * a filter tap uses.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.widget.gesturewidget.GestureImageView;

class FilterGestureListener implements GestureImageView.OnDirectionFlingListener {

    final BeautyFilterFragment owner;

    FilterGestureListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlingFromBottomToTop(GestureImageView view) {

    }

    @Override
    public void onFlingFromTopToBottom(GestureImageView view) {

    }

    @Override
    public void onFlingFromRightToLeft(GestureImageView view) {
        // Flings caught by the 300 ms rapid-click check are dropped.
        if (BeautyFragmentBase.isRapidClick(300L)) {
            return;
        }
        // If no entry matches selectedFilterId, nothing is chosen. Right-to-left moves forward;
        // e.g. with 5 filters, index 4 wraps to index 0.
        for (int i = 0; i < owner.filters.size(); i++) {
            if (owner.selectedFilterId == owner.filters.get(i).getCount()) {
                if (i == owner.filters.size() - 1) {
                    BeautyFilterFragment.access$3600(owner, owner.filters.get(0));
                } else {
                    BeautyFilterFragment.access$3600(owner, owner.filters.get(i + 1));
                }
                break;
            }
        }
    }

    @Override
    public void onFlingFromLeftToRight(GestureImageView view) {
        if (BeautyFragmentBase.isRapidClick(300L)) {
            return;
        }
        for (int i = 0; i < owner.filters.size(); i++) {
            if (owner.selectedFilterId == owner.filters.get(i).getCount()) {
                // Left-to-right moves back, with index 0 wrapping to the last entry.
                if (i == 0) {
                    BeautyFilterFragment.access$3600(owner, owner.filters.get(owner.filters.size() - 1));
                } else {
                    BeautyFilterFragment.access$3600(owner, owner.filters.get(i - 1));
                }
                break;
            }
        }
    }
}
