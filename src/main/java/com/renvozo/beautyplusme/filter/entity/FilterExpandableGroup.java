/*
 * An ExpandableGroup of FilterBean items that adds a label, flags and numeric metadata, and keeps
 * the title it is built with as its name. Identity rests on groupIndex: equals treats any two
 * groups with the same groupIndex as equal, and hashCode returns that index. If groupIndex changes
 * while a group is stored in a hash-based collection, the group stays filed under its old hash.
 */
package com.renvozo.beautyplusme.filter.entity;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class FilterExpandableGroup extends ExpandableGroup<FilterBean> {

    private String label;
    /**
     * enabled starts as true, while selected and visible start as false.
     */
    private boolean enabled = true;
    private boolean selected;
    private String name;
    private int groupId;
    private int priority;
    private int rank;
    private int version;
    private boolean visible;
    public int groupIndex;


    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }


    public void setName(String name) {
        this.name = name;

    }


    public FilterExpandableGroup(String title, List<FilterBean> items) {
        super(title, items);
        // name starts as the title passed to ExpandableGroup; setName later changes only this
        // field.
        this.name = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getGroupIndex() {
        return groupIndex;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }



    public int getGroupId() {
        return groupId;
    }


    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        boolean value = false;
        // Groups with the same groupIndex match whatever their titles or items; otherwise the
        // result comes from ExpandableGroup's equals.
        if (groupIndex == (((FilterExpandableGroup) o).getGroupIndex())) {
            value = true;
        } else {
            value = super.equals(o);
        }
        return value;
    }

    @Override
    public int hashCode() {
        return groupIndex;
    }



    public String getName() {
        return name;
    }


    public String getLabel() {
        return label;
    }


    public int getPriority() {
        return priority;
    }


    public int getRank() {
        return rank;
    }


    public int getVersion() {
        return version;
    }


    public boolean getSelected() {
        return selected;
    }


    public boolean getEnabled() {
        return enabled;
    }

    public boolean getVisible() {
        return visible;
    }


}
