// Stand-in for the expandable-recycler-view library's ExpandableList (not served by a registry),
// under the name its callers use: the groups (a) and which of them are expanded (b), and the
// mapping between flat adapter positions and groups.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class b_2 {
    public List<? extends ExpandableGroup> a;
    public boolean[] b;

    public b_2(List<? extends ExpandableGroup> groups) {
        this.a = groups;
        this.b = new boolean[groups == null ? 0 : groups.size()];
    }

    private int rows(int group) {
        return 1 + (group < b.length && b[group] ? a.get(group).a() : 0);
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < a.size(); i++) {
            count += rows(i);
        }
        return count;
    }

    /** The group and child that a flat position shows. */
    public ExpandableListPosition c(int flatPos) {
        int first = 0;
        for (int i = 0; i < a.size(); i++) {
            int rows = rows(i);
            if (flatPos < first + rows) {
                int offset = flatPos - first;
                return offset == 0 ? new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1)
                        : new ExpandableListPosition(ExpandableListPosition.CHILD, i, offset - 1);
            }
            first += rows;
        }
        throw new IllegalArgumentException("unknown flat position " + flatPos);
    }

    public ExpandableGroup a(ExpandableListPosition position) {
        return a.get(position.groupPos);
    }

    /** Flat position of a group's header row. */
    public int d(int group) {
        int flat = 0;
        for (int i = 0; i < group; i++) {
            flat += rows(i);
        }
        return flat;
    }
}
