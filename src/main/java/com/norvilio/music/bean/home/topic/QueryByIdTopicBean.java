/*
 * Holds the user's topics as a list directly under data, without the count wrapper that the paged
 * beans use. Each entry is a plain DataBean with four string fields and getters only, and it is
 * not Parcelable.
 */
package com.norvilio.music.bean.home.topic;

import java.util.List;

/**
 * The signed-in user's own topics (discussionhot/selectDiscussionHotByUserId, and what
 * discussionhot/deleteDiscussionHot leaves).
 */
public class QueryByIdTopicBean {
    private Integer code;
    private String message;
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One of the user's topics.
     */
    public static class DataBean {
        private String topicId;
        private String topicName;
        private String topicCover;
        /**
         * createTime stays as the server's text; nothing here parses it.
         */
        private String createTime;

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getTopicCover() {
            return topicCover;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
