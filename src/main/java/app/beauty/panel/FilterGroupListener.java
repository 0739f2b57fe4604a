/*
 * Expanding a filter group collapses the previously expanded one, records the new one in
 * owner.selectedGroup, marks it selected and scrolls to it. Collapsing only clears the selected
 * flag. Each change refreshes the group's row, using getGroupId as the adapter position.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;
import com.renvozo.library.util.Debug.Debug;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import expandable.listener.OnGroupToggleListener;

class FilterGroupListener implements OnGroupToggleListener {
    final BeautyFilterFragment owner;

    FilterGroupListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupCollapsed(ExpandableGroup group) {
        Debug.d("BeautyFilterEffects", "onGroupCollapsed" + group.getTitle());
        FilterExpandableGroup fGroup = (FilterExpandableGroup) group;
        fGroup.setSelected(false);
        owner.filterAdapter.notifyItemChanged(fGroup.getGroupId());
    }

    @Override
    public void onGroupExpanded(ExpandableGroup group) {
        Debug.d("BeautyFilterEffects", "onGroupExpanded" + group.getTitle());
        // Re-expanding the same group skips the collapse step.
        if (owner.selectedGroup != group) {
            if (owner.selectedGroup != null && owner.filterAdapter.isGroupExpanded(owner.selectedGroup)) {
                owner.filterAdapter.toggleGroup(owner.selectedGroup);
            }
            owner.selectedGroup = group;
        }
        FilterExpandableGroup fGroup = (FilterExpandableGroup) group;
        fGroup.setSelected(true);
        owner.filterAdapter.notifyItemChanged(fGroup.getGroupId());
        // Scrolls to the group's row with offset 0.
        owner.smoothScrollToPositionOffset(fGroup.getGroupId(), 0);
    }
}
