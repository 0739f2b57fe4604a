/*
 * Gson model of a topic list reply wrapped in a "data" object, whose DataBean carries a radius, a
 * topic count and the topics themselves. Each TopicListBean keeps its image URLs and sizes
 * directly on the topic rather than in a nested list, along with its comment count, text fields
 * and ids. Reaching a topic takes getData().getTopicList().get(i), and each step is null when its
 * key is absent from the JSON.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherTopicListBean{

    /**
     * Null if the reply lacks "data", so check getData() before use.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike TopicListBean, so single topics can go through Java serialization
     * but the page wrapper can't.
     */
    public static class DataBean {

        /**
         * An int read straight from the JSON; this class applies no unit or conversion to it.
         */
        @SerializedName("radius")
        private int radius;
        /**
         * Stored separately from topicList and never compared with it, so it may differ from
         * topicList.size().
         */
        @SerializedName("topicListCount")
        private int topicListCount;
        @SerializedName("topicList")
        private ArrayList<TopicListBean> topicList;

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTopicList(ArrayList<TopicListBean> topicList) {
            this.topicList = topicList;
        }

        /**
         * Returns the stored list itself; edits made through it change this bean.
         */
        public ArrayList<TopicListBean> getTopicList() {
            return topicList;
        }

        public void setTopicListCount(int topicListCount) {
            this.topicListCount = topicListCount;
        }

        public int getTopicListCount() {
            return topicListCount;
        }

        /**
         * Serializable on its own. Every field is a String, so numeric values such as commentCount
         * or the widths need parsing, e.g. "3" to 3.
         */
        public static class TopicListBean implements Serializable {

            @SerializedName("commentCount")
            private String commentCount;
            @SerializedName("slug")
            private String slug;
            @SerializedName("topicType")
            private String topicType;
            @SerializedName("topicId")
            private String topicId;
            /**
             * Two parallel groups, origin_* and middle_*, each give a URL with its width and
             * height as Strings.
             */
            @SerializedName("origin_url")
            private String origin_url;
            @SerializedName("origin_width")
            private String origin_width;
            @SerializedName("origin_height")
            private String origin_height;
            @SerializedName("middle_url")
            private String middle_url;
            @SerializedName("middle_width")
            private String middle_width;
            @SerializedName("middle_height")
            private String middle_height;
            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            /**
             * topicContent is a separate key from title and description; all three load
             * independently and any of them may be null.
             */
            @SerializedName("topicContent")
            private String topicContent;

            public String getCommentCount() {
                return commentCount;
            }

            public String getDescription() {
                return description;
            }

            public String getMiddle_height() {
                return middle_height;
            }

            public String getMiddle_url() {
                return middle_url;
            }

            public String getMiddle_width() {
                return middle_width;
            }

            public String getOrigin_height() {
                return origin_height;
            }

            public String getOrigin_url() {
                return origin_url;
            }

            public String getOrigin_width() {
                return origin_width;
            }

            public String getSlug() {
                return slug;
            }

            public String getTitle() {
                return title;
            }

            public String getTopicContent() {
                return topicContent;
            }

            public String getTopicId() {
                return topicId;
            }

            public String getTopicType() {
                return topicType;
            }

            public void setCommentCount(String commentCount) {
                this.commentCount = commentCount;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setMiddle_height(String middle_height) {
                this.middle_height = middle_height;
            }

            public void setMiddle_url(String middle_url) {
                this.middle_url = middle_url;
            }

            public void setMiddle_width(String middle_width) {
                this.middle_width = middle_width;
            }

            public void setOrigin_height(String origin_height) {
                this.origin_height = origin_height;
            }

            public void setOrigin_url(String origin_url) {
                this.origin_url = origin_url;
            }

            public void setOrigin_width(String origin_width) {
                this.origin_width = origin_width;
            }

            public void setSlug(String slug) {
                this.slug = slug;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTopicContent(String topicContent) {
                this.topicContent = topicContent;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public void setTopicType(String topicType) {
                this.topicType = topicType;
            }
        }
    }
}
