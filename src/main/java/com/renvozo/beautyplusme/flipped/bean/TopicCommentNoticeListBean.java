/*
 * Gson model of a reply whose "data" key holds a list of notices, one per topic. Each notice pairs
 * a count of new comment notices with that topic's counters, text and two image variants. Java
 * field names are camelCase while the JSON keys are mostly snake_case; @SerializedName bridges
 * them, so lookups go by the annotation, not the field name.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicCommentNoticeListBean {

    /**
     * Null when "data" is missing and empty for an empty JSON array, so callers must handle both
     * cases.
     */
    @SerializedName("data")
    private List<TopicCommentNoticeBean> data;

    public List<TopicCommentNoticeBean> getData() {
        return data;
    }

    public void setData(List<TopicCommentNoticeBean> data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike the topic types in GetTopicListDataBean and OtherTopicListBean.
     */
    public static class TopicCommentNoticeBean {

        /**
         * The only int field; it reads 0 when absent, so a missing value and zero new notices look
         * the same.
         */
        @SerializedName("newTopicCommentNoticeCount")
        private int newTopicCommentNoticeCount;
        /**
         * Every field below is a String, counts included; e.g. "comment_count": 5 becomes "5"
         * through Gson's String adapter, so parse it before doing arithmetic.
         */
        @SerializedName("topicId")
        private String topicId;
        @SerializedName("pull_count")
        private String pullCount;
        @SerializedName("comment_count")
        private String commentCount;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        /**
         * The key is "topic_content" here but "topicContent" in OtherTopicListBean, so neither
         * bean reads the other's JSON for this field.
         */
        @SerializedName("topic_content")
        private String topicContent;
        /**
         * Mapped from snake_case keys; the Java name can change freely, but the annotation string
         * must match the key exactly.
         */
        @SerializedName("origin_url")
        private String originUrl;
        @SerializedName("origin_width")
        private String originWidth;
        @SerializedName("origin_height")
        private String originHeight;
        @SerializedName("middle_url")
        private String middleUrl;
        @SerializedName("middle_width")
        private String middleWidth;
        @SerializedName("middle_height")
        private String middleHeight;

        public String getCommentCount() {
            return commentCount;
        }

        public void setNewTopicCommentNoticeCount(int newTopicCommentNoticeCount) {
            this.newTopicCommentNoticeCount = newTopicCommentNoticeCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMiddleHeight() {
            return middleHeight;
        }

        public void setMiddleHeight(String middleHeight) {
            this.middleHeight = middleHeight;
        }

        public String getMiddleUrl() {
            return middleUrl;
        }

        public void setMiddleUrl(String middleUrl) {
            this.middleUrl = middleUrl;
        }

        public String getMiddleWidth() {
            return middleWidth;
        }

        public void setMiddleWidth(String middleWidth) {
            this.middleWidth = middleWidth;
        }

        public int getNewTopicCommentNoticeCount() {
            return newTopicCommentNoticeCount;
        }

        public void setOriginHeight(String originHeight) {
            this.originHeight = originHeight;
        }

        public String getOriginHeight() {
            return originHeight;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public void setOriginWidth(String originWidth) {
            this.originWidth = originWidth;
        }

        public String getOriginWidth() {
            return originWidth;
        }

        public void setPullCount(String pullCount) {
            this.pullCount = pullCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getPullCount() {
            return pullCount;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public String getTopicContent() {
            return topicContent;
        }
    }
}
