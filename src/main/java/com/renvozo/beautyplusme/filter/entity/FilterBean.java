/*
 * Holds one filter entry's display and resource data and flattens it into an Android Parcel so it
 * can be passed between components. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR and FilterBeanCreator, reads them back in that same order,
 * so the two sequences must always be edited together. category is never written to the Parcel, so
 * an unparcelled instance has a null category. Labels travel as a list and are read back with
 * FilterLabel's class loader.
 */
package com.renvozo.beautyplusme.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterBean implements Parcelable {

    public static final int TYPE_DEFAULT = 0;

    /**
     * viewType starts at 1, not at TYPE_DEFAULT (0), until setViewType or unparcelling replaces
     * it.
     */
    private int viewType = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    private int alpha;


    public void setStrength(int strength) {
        this.strength = strength;
    }

    private int filterType;

    private String icon;
    public String thumbUrl;
    public String resourcePath;
    public String modelPath;
    public int id;
    public String name;
    private int level;
    private int position;
    private String groupName;
    private int color;
    private int count;
    private int intensity;
    private int strength;
    private FilterCategory category;
    private List<FilterLabel> labels;

    public FilterBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getStrength() {
        return strength;
    }

    public void setCategory(FilterCategory category) {
        this.category = category;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setLabels(List<FilterLabel> labels) {
        this.labels = labels;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public int getAlpha() {
        return alpha;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public FilterCategory getCategory() {
        return category;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getCount() {
        return count;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns the value of the first label only, which may itself be null, or the empty string
     * when labels is null or empty; later labels are ignored.
     */
    public String getFirstLabelName() {
        String category_label = "";
        if (labels != null && labels.size() > 0) {
            category_label = labels.get(0).getValue();
        }
        return category_label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<FilterLabel> getLabels() {
        return labels;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getIcon() {
        return icon;
    }

    public int getFilterType() {
        return filterType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getViewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format: id, name, level, position, count, labels, alpha, color,
        // intensity, strength, icon, filterType, groupName, viewType, thumbUrl, modelPath,
        // resourcePath. If one entry moves or changes type without the matching read, every field
        // read after it shifts.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(level);
        parcel.writeInt(position);
        parcel.writeInt(count);
        // A null labels list is written as null and comes back as null from readArrayList.
        parcel.writeList(labels);
        parcel.writeInt(alpha);
        parcel.writeInt(color);
        parcel.writeInt(intensity);
        parcel.writeInt(strength);
        parcel.writeString(icon);
        parcel.writeInt(filterType);
        parcel.writeString(groupName);
        parcel.writeInt(viewType);
        parcel.writeString(thumbUrl);
        parcel.writeString(modelPath);
        parcel.writeString(resourcePath);
    }

    /**
     * The Android framework looks up this CREATOR field to rebuild instances; it delegates to
     * FilterBeanCreator, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FilterBean> CREATOR = new FilterBeanCreator();
    /**
     * 解析Parcel生成FilterBean
     * @param parcel
     */
    protected FilterBean(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        level = parcel.readInt();
        position = parcel.readInt();
        count = parcel.readInt();
        // FilterLabel's class loader is passed so that the list's elements can be resolved when
        // they are read back.
        labels = parcel.readArrayList(FilterLabel.class.getClassLoader());
        alpha = parcel.readInt();
        color = parcel.readInt();
        intensity = parcel.readInt();
        strength = parcel.readInt();
        icon = parcel.readString();
        filterType = parcel.readInt();
        groupName = parcel.readString();
        viewType = parcel.readInt();
        thumbUrl = parcel.readString();
        modelPath = parcel.readString();
        resourcePath = parcel.readString();
    }
}
