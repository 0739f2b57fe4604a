package com.renvozo.beautyplusme.camera.container.fragment;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import expandable.listener.OnGroupToggleListener;

/**
 * Remembers the filter group the user opened last.
 */
class FilterGroupExpandListener implements OnGroupToggleListener {
    final CameraFilterComponent component;

    FilterGroupExpandListener(CameraFilterComponent component) {
        this.component = component;
    }

    @Override
    public void onGroupExpanded(ExpandableGroup group) {
        component.mLastFilterExpandableGroup = group;
    }

    @Override
    public void onGroupCollapsed(ExpandableGroup group) {
    }
}
