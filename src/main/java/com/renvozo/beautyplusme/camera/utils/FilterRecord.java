/*
 * Holds the data for one filter that can be picked at random: its id, its current weight in the
 * random draw, its group name and how many uses have been recorded. RandomFilterPicker keeps these
 * records in a map keyed by filter id. It raises the weight and the count as uses are recorded.
 */
package com.renvozo.beautyplusme.camera.utils;

/**
 * 随机滤镜记录数据实体
 */

public class FilterRecord {
    /**
     * 滤镜ID
     */
    private int filterId;
    /**
     * 随机滤镜最终使用实际权值
     */
    private int totalCount;
    /**
     * 滤镜分组名
     */
    private String groupName;
    /**
     * 记录使用次数
     */
    private int usageCount;

    public FilterRecord() {
    }

    public FilterRecord(int filterId, int totalCount, String groupName, int usageCount) {
        this.filterId = filterId;
        this.totalCount = totalCount;
        this.groupName = groupName;
        this.usageCount = usageCount;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The weight is the number of times this id appears in the picker's draw list.
     */
    public int getTotalCount() {
        return totalCount;
    }

}
