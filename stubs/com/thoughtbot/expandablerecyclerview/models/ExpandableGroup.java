// Stand-in for the expandable-recycler-view library's ExpandableGroup (not served by a registry):
// a titled group of items. a() is the item count, b() the items and c() the title, as the
// callers name them.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    /** The title, as the filter panels name it. */
    public String c() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    /** The items, as FilterAdapter names them. */
    public List<T> b() {
        return items;
    }

    public int a() {
        return items == null ? 0 : items.size();
    }
}
