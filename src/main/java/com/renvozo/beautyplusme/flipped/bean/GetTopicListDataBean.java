/*
 * Gson model of a topic list page: a list of topics plus a topic count, the user's total comment
 * count and a hasNext flag. Each TopicArrayBean holds one topic's text, location and counters,
 * together with a list of image entries (ContentListBean) and a list of comment entries
 * (CommentListBean). Getters and setters hand out and store the list references themselves, so
 * changes made through a returned list show up in the bean. The topic and both nested types are
 * Serializable, so a whole topic, its image and comment lists included, can go through Java
 * serialization.
 */
package com.renvozo.beautyplusme.flipped.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetTopicListDataBean {

    /**
     * Null when the JSON has no "topicArray" key, so check it before iterating.
     */
    @SerializedName("topicArray")
    private ArrayList<TopicArrayBean> topicArray;

    /**
     * Read from its own key and never derived from topicArray, so nothing in this class keeps it
     * equal to topicArray.size().
     */
    @SerializedName("topicArrayCount")
    private int topicArrayCount;

    /**
     * An absent key leaves 0 here, which can't be told apart from a real zero; the same holds for
     * hasNext, which defaults to false.
     */
    @SerializedName("userTotalCommentCount")
    private int userTotalCommentCount;


    @SerializedName("hasNext")
    private boolean hasNext;
    public ArrayList<TopicArrayBean> getTopicArray() {
        return topicArray;
    }

    public void setTopicArrayCount(int topicArrayCount) {
        this.topicArrayCount = topicArrayCount;
    }

    public void setTopicArray(ArrayList<TopicArrayBean> topicArray) {
        this.topicArray = topicArray;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getTopicArrayCount() {
        return topicArrayCount;
    }

    public void setUserTotalCommentCount(int userTotalCommentCount) {
        this.userTotalCommentCount = userTotalCommentCount;
    }

    public int getUserTotalCommentCount() {
        return userTotalCommentCount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * Serializable, as are both nested entry types. Gson fills the contentList field, declared as
     * List, with an ArrayList, which keeps the whole object graph serializable.
     */
    public static class TopicArrayBean implements Serializable {

        @SerializedName("topicId")
        private String topicId;
        /**
         * Coordinates, counters and the creation time are kept as Strings. Gson's String adapter
         * also accepts a JSON number, turning 12 into "12", so callers must parse these values
         * themselves before any arithmetic.
         */
        @SerializedName("create_time")
        private String create_time;
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("pull_count")
        private String pull_count;
        @SerializedName("comment_count")
        private String comment_count;
        @SerializedName("topic_type")
        private String topic_type;
        /**
         * Unlike the String counters above, this is an int and reads 0 when the key is missing.
         */
        @SerializedName("totalContentCount")
        private int totalContentCount;
        @SerializedName("location")
        private String location;
        /**
         * Declared as List while commentList is an ArrayList; either one is null when its key is
         * absent from the JSON.
         */
        @SerializedName("contentList")
        private List<ContentListBean> contentList;
        @SerializedName("commentList")
        private ArrayList<CommentListBean> commentList;

        /**
         * Returns the stored list, not a copy, so adding or removing items here changes the topic
         * itself.
         */
        public ArrayList<CommentListBean> getCommentList() {
            return commentList;
        }

        public String getComment_count() {
            return comment_count;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocation() {
            return location;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPull_count() {
            return pull_count;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public int getTotalContentCount() {
            return totalContentCount;
        }

        public void setCommentList(ArrayList<CommentListBean> commentList) {
            this.commentList = commentList;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setContentList(List<ContentListBean> contentList) {
            this.contentList = contentList;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setPull_count(String pull_count) {
            this.pull_count = pull_count;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public void setTotalContentCount(int totalContentCount) {
            this.totalContentCount = totalContentCount;
        }

        /**
         * One image entry given as two groups, origin_* and middle_*, each a URL with a width and
         * height kept as Strings; sizing a view from it means parsing, e.g. "640" to 640.
         */
        public static class ContentListBean implements Serializable{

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
        }

        /**
         * Same keys and types as CommentItemBean, but a separate class that is Serializable, so
         * the two can't be used in place of each other without copying fields.
         */
        public static class CommentListBean implements Serializable {

            @SerializedName("type")
            private int type;
            @SerializedName("content")
            private String content;
            @SerializedName("count")
            private int count;

            public String getContent() {
                return content;
            }

            public int getCount() {
                return count;
            }

            public int getType() {
                return type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
