/*
 * Holds a paged list of dynamic entries as a three-level reply: an outer envelope with code,
 * message, an extra dynamicLike value and one DataBean; a DataBean with its own code, msg, count,
 * limit, page and a list of DataxBean; and each DataxBean with content, ids, counts, time, user
 * fields, image fields and an open flag. Only plain accessors exist, so values pass through
 * unchanged, and every level may be null until it is set.
 */
package com.norvilio.music.bean.factionalism;

import java.util.List;

public class QueryDynamicBean {
    private Integer code;
    private DataBean data;
    /**
     * The outer dynamicLike is typed Object, while each DataxBean has its own Integer dynamicLike.
     * They are separate fields with no link in this code.
     */
    private Object dynamicLike;
    private String message;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getDynamicLike() {
        return dynamicLike;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDynamicLike(Object dynamicLike) {
        this.dynamicLike = dynamicLike;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {
        private Integer code;
        /**
         * count is a field of its own, not derived from the size of data. Nothing here keeps the
         * two equal, so iterate over the list itself rather than up to count.
         */
        private Integer count;
        /**
         * limit and page are typed Object, so they accept any value and must be type-checked
         * before a cast.
         */
        private Object limit;
        private String msg;
        private Object page;
        /**
         * The list is stored by reference exactly as handed in, and it is null until setData is
         * called.
         */
        private List<DataxBean> data;

        public Integer getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
        }

        public Object getLimit() {
            return limit;
        }

        public String getMsg() {
            return msg;
        }

        public Object getPage() {
            return page;
        }

        public List<DataxBean> getData() {
            return data;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setLimit(Object limit) {
            this.limit = limit;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public void setData(List<DataxBean> data) {
            this.data = data;
        }

        public static class DataxBean {
            /**
             * browseCount, commentNum and dynamicLike are boxed Integers. Unboxing one that was
             * never set throws NullPointerException, so test for null before doing arithmetic.
             */
            private Integer browseCount;
            private Integer commentNum;
            /**
             * createTime stays text, so sorting by it follows string order unless the caller
             * parses it.
             */
            private String createTime;
            private String dynamicContent;
            private String dynamicId;
            private Integer dynamicLike;
            /**
             * Here dynamicId and headPortraits are Strings, whereas MusicEvaluateBean.DataxBean
             * types both as Object.
             */
            private String headPortraits;
            private String imgUrl;
            /**
             * The field is exposed as isOpen()/setOpen() and is false until set.
             */
            private boolean isOpen;
            private String showId;
            private String userId;
            private String userName;

            public Integer getBrowseCount() {
                return browseCount;
            }

            public Integer getCommentNum() {
                return commentNum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDynamicContent() {
                return dynamicContent;
            }

            public String getDynamicId() {
                return dynamicId;
            }

            public Integer getDynamicLike() {
                return dynamicLike;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getShowId() {
                return showId;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void setBrowseCount(Integer browseCount) {
                this.browseCount = browseCount;
            }

            public void setCommentNum(Integer commentNum) {
                this.commentNum = commentNum;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDynamicContent(String dynamicContent) {
                this.dynamicContent = dynamicContent;
            }

            public void setDynamicId(String dynamicId) {
                this.dynamicId = dynamicId;
            }

            public void setDynamicLike(Integer dynamicLike) {
                this.dynamicLike = dynamicLike;
            }

            public void setHeadPortraits(String headPortraits) {
                this.headPortraits = headPortraits;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }

            public void setShowId(String showId) {
                this.showId = showId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
