/*
 * Gson model for the filter group response envelope, where a code, message and request id wrap a
 * GroupData payload. GroupData holds the groups in a map keyed by string, plus two ordering lists
 * that it returns as JSON strings, or as an empty string when a list is absent.
 */
package com.renvozo.template.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.GsonProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：滤镜分组数据包装解析类用来对应返回的json 数据格式
 * code:返回结果
 * data:主数据
 * msg：返回说明
 */
public class FilterOnlineDataWrapper implements Serializable {

    @SerializedName("msg")
    private String mMessage;
    @SerializedName("request_id")
    private String mRequestId;
    @SerializedName("code")
    private String mCode;
    @SerializedName("data")
    private GroupData mGroupData;

    public String getCode() {
        return mCode;
    }

    public void setCode(final String code) {
        this.mCode = code;
    }

    public GroupData getGroupData() {
        return mGroupData;
    }

    public void setGroupData(final GroupData groupData) {
        this.mGroupData = groupData;
    }

    public static class GroupData implements Serializable {

        @SerializedName("update")
        private String mUpdate;
        /**
         * 所有滤镜组列表
         */
        @SerializedName("list")
        private HashMap<String, FilterGroup> filterGroupMap;
        /**
         * 推荐
         */
        @SerializedName("recommend_sort")
        private List<String> mRecommendSort;

        @SerializedName("sort_list")
        private List<String> mSortList;


        public String getUpdate() {
            return mUpdate;
        }

        public void setUpdate(final String update) {
            this.mUpdate = update;
        }

        public HashMap<String, FilterGroup> getFilterGroupMap() {
            return filterGroupMap;
        }

        public void setFilterGroupMap(final HashMap<String, FilterGroup> groupMap) {
            this.filterGroupMap = groupMap;
        }

        /**
         * @return 推荐排序的 JSON 串，为空时返回空字符串
         */
        public String getRecommendSort() {
            // A list holding 12 and 5 comes back as ["12","5"]; an empty but present list gives []
            // rather than the empty string.
            return mRecommendSort == null ? "" : GsonProvider.getGson().toJson(mRecommendSort);
        }


        public void setRecommendSort(final List<String> recommendSort) {
            this.mRecommendSort = recommendSort;
        }

        /**
         * @return 排序列表的 JSON 串，为空时返回空字符串
         */
        public String getSortList() {
            return mSortList == null ? "" : GsonProvider.getGson().toJson(mSortList);
        }

        public void setSortList(final List<String> sortList) {
            this.mSortList = sortList;
        }

        /**
         * Returns a new list on each call with the map values in HashMap iteration order, which
         * follows no key order; a null or empty map gives an empty list, not null.
         */
        public List<FilterGroup> getFilterGroupList() {
            List<FilterGroup> filterGroupList = new ArrayList<>();
            if (filterGroupMap != null && filterGroupMap.size() > 0) {
                filterGroupList.addAll(filterGroupMap.values());
            }
            return filterGroupList;
        }

    }
}
