/*
 * Holds a three-level reply: an outer envelope of code, message and one DataBean; a DataBean with
 * its own code, msg, count, limit and page plus a list of DataxBean entries; and each DataxBean
 * with one comment's text, ids, time, grade, image, user fields and an open flag. There is no
 * logic beyond plain accessors, so every value, null included, is stored and returned exactly as
 * given. Callers reach the entries through getData().getData() and must check each level for null
 * first.
 */
package com.norvilio.music.bean;

import java.util.List;

public class MusicEvaluateBean {
    /**
     * code and message belong to the envelope, while DataBean has a separate code and msg one
     * level down; nothing here keeps the two pairs in step.
     */
    private Integer code;
    private DataBean data;
    private String message;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {
        private Integer code;
        private Integer count;
        /**
         * limit and page are typed Object, so any value shape can be stored, and a reader must
         * check the runtime type before casting.
         */
        private Object limit;
        private String msg;
        private Object page;
        /**
         * The list is kept by reference: setData stores the caller's list and getData returns that
         * same list, so changes on either side are shared. It stays null until set.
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
            private String commentContent;
            private String commentId;
            /**
             * createTime and grade are held as text, not as a date or a number, so any ordering or
             * arithmetic needs the caller to parse them first.
             */
            private String createTime;
            private Object dynamicId;
            private String grade;
            private Object headPortraits;
            private String imgUrl;
            /**
             * The field is exposed as isOpen() and setOpen(), not getIsOpen/setIsOpen, and it is
             * false until set.
             */
            private boolean isOpen;
            private String userId;
            private String userName;

            public String getCommentContent() {
                return commentContent;
            }

            public String getCommentId() {
                return commentId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Object getDynamicId() {
                return dynamicId;
            }

            public String getGrade() {
                return grade;
            }

            public Object getHeadPortraits() {
                return headPortraits;
            }

            public String getImgUrl() {
                return imgUrl;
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

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDynamicId(Object dynamicId) {
                this.dynamicId = dynamicId;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public void setHeadPortraits(Object headPortraits) {
                this.headPortraits = headPortraits;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setOpen(boolean open) {
                isOpen = open;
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
