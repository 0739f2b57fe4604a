/*
 * Forwards a tapped filter to BeautyFilterFragment.access$3600, the same call horizontal flings
 * use; group taps are ignored here.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.filter.FilterAdapter;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;

class FilterItemListener implements FilterAdapter.OnFilterSelectedListener {

    final BeautyFilterFragment owner;

    FilterItemListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterClicked(final FilterBean bean) {
        BeautyFilterFragment.access$3600(owner, bean);
    }

    @Override
    public void onGroupClicked(FilterExpandableGroup group) {

    }
}
