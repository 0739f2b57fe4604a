package expandable.listener;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

/**
 * Told when a group of an expandable list opens or closes.
 */
public interface OnGroupToggleListener {
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
