/*
 * Holds the reply to posting one dynamic entry: an envelope of code, message and a single DataBean
 * describing the stored entry, not a list. It has only accessors, so values pass through exactly
 * as given.
 */
package com.norvilio.music.bean.factionalism;

public class SendDynamicBean {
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
        /**
         * browseCount and dynamicGood are boxed Integers and may be null; unboxing an unset one
         * throws NullPointerException.
         */
        private Integer browseCount;
        /**
         * createTime, deleteStatus and lastDate are typed Object, so their runtime type depends on
         * what was stored and must be checked before a cast.
         */
        private Object createTime;
        private Object deleteStatus;
        private String dynamicContent;
        private Integer dynamicGood;
        /**
         * dynamicId is a String, as in QueryDynamicBean.DataxBean, so ids from the two replies are
         * compared with equals, not ==.
         */
        private String dynamicId;
        private String imgUrl;
        private Object lastDate;
        private String userId;

        public Integer getBrowseCount() {
            return browseCount;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getDeleteStatus() {
            return deleteStatus;
        }

        public String getDynamicContent() {
            return dynamicContent;
        }

        public Integer getDynamicGood() {
            return dynamicGood;
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public Object getLastDate() {
            return lastDate;
        }

        public String getUserId() {
            return userId;
        }

        public void setBrowseCount(Integer browseCount) {
            this.browseCount = browseCount;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setDeleteStatus(Object deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public void setDynamicContent(String dynamicContent) {
            this.dynamicContent = dynamicContent;
        }

        public void setDynamicGood(Integer dynamicGood) {
            this.dynamicGood = dynamicGood;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLastDate(Object lastDate) {
            this.lastDate = lastDate;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
