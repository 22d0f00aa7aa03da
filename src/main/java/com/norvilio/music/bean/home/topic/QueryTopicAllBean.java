/*
 * Models one page of discussions as code, message and a DataBean that holds count and the list of
 * DataxBean rows. The rows are not Parcelable, so they stay as parsed objects. Only
 * attentionStatus and isOpen have setters, so a list can update those two on a row in place
 * without reparsing the page.
 */
package com.norvilio.music.bean.home.topic;

import java.util.List;

/**
 * One page of a topic's discussions (discussion/selectAllDiscussion).
 */
public class QueryTopicAllBean {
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
         * count comes with the page, and nothing here compares it with the list's size.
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
         * One discussion with its author, its photos (imgUrl, comma separated), its counts and
         * whether the viewer follows the author (attentionStatus "Y"). isOpen is the row's own
         * expand state, not sent by the server.
         */
        public static class DataxBean {
            private String discussionId;
            private String userId;
            private String userName;
            private String headPortraits;
            private String discussionText;
            private String imgUrl;
            /**
             * discussionLike and browseCount are boxed Integers while commentNum is text. The
             * boxed ones are null when absent, so unboxing them to int needs a null check.
             */
            private Integer discussionLike;
            private String commentNum;
            private Integer browseCount;
            private String createTime;
            /**
             * Compared as text, where "Y" means the viewer follows the author. Its setter lets a
             * row's follow mark change after parsing.
             */
            private String attentionStatus;
            /**
             * A primitive, so every row starts collapsed (false) until setIsOpen(true) is called.
             */
            private boolean isOpen;

            public String getDiscussionId() {
                return discussionId;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getDiscussionText() {
                return discussionText;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public Integer getDiscussionLike() {
                return discussionLike;
            }

            public String getCommentNum() {
                return commentNum;
            }

            public Integer getBrowseCount() {
                return browseCount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAttentionStatus() {
                return attentionStatus;
            }

            public void setAttentionStatus(String attentionStatus) {
                this.attentionStatus = attentionStatus;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }
        }
    }
}
