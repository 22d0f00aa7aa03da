/*
 * Models one page of comments: code and message, then a DataBean with count and the list of
 * comment rows. Each row is four strings read through getters only, and rows are not Parcelable.
 */
package com.norvilio.music.bean.home.topic;

import java.util.List;

/**
 * One page of comments on a dynamic, discussion or score (comment/selectDynamicCommentById).
 */
public class TopicDetailCommentBean {
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * count is not checked against the list's size here.
         */
        private Integer count;
        private List<DataxBean> data;

        public Integer getCount() {
            return count;
        }

        public List<DataxBean> getData() {
            return data;
        }

        /**
         * One comment with its writer's name and avatar.
         */
        public static class DataxBean {
            private String commentContent;
            /**
             * createTime is kept as the server's text; nothing here formats or parses it.
             */
            private String createTime;
            private String headPortraits;
            private String userName;

            public String getCommentContent() {
                return commentContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
