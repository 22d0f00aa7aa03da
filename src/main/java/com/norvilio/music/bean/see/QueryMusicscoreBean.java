/*
 * Models a paged list reply. An outer code and message wrap a DataBean, which adds its own code,
 * msg, count, page and limit around a list of DataxBean items. Each item carries text values for
 * one entry plus a boolean isCheck flag that starts false. Access goes getData, then getData on
 * the DataBean for the list, then the item getters, and each of these steps may return null.
 */
package com.norvilio.music.bean.see;

import java.util.List;

public class QueryMusicscoreBean {

    /**
     * Boxed, so it is null when unset, and unboxing it into an int then throws
     * NullPointerException.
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

    /**
     * Inner level of the reply. Its code and msg are separate from the outer code and message.
     * count is stored as given rather than computed from the list, so count and data.size() can
     * disagree.
     */
    public static class DataBean {

        private Integer code;
        private Integer count;
        /**
         * limit and page are typed Object, so their runtime type is whatever was assigned; check
         * it with instanceof before casting.
         */
        private Object limit;
        private String msg;
        private Object page;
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

        /**
         * Returns the list reference itself, not a copy, so adding or removing items through it
         * changes this bean. It is null until setData runs, so check it before iterating.
         */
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

        /**
         * Keeps the caller's list reference, so later changes to that list also show through
         * getData.
         */
        public void setData(List<DataxBean> data) {
            this.data = data;
        }

        public static class DataxBean {

            private String attentionStatus;
            /**
             * commentNum and likeNum are Strings, so showing a count plus one needs parsing:
             * Integer.parseInt("12") + 1 gives 13. A null or non-numeric value makes parseInt
             * throw NumberFormatException.
             */
            private String commentNum;
            private String headPortraits;
            private String imgUrl;
            private String likeNum;
            private String showId;
            private String spectrumId;
            private String spectrumName;
            private String spectrumType;
            private String userId;
            private String userName;

            /**
             * Primitive boolean, unlike every other field here, so it starts false rather than
             * null and never needs a null check.
             */
            private boolean isCheck;

            public String getAttentionStatus() {
                return attentionStatus;
            }

            public String getCommentNum() {
                return commentNum;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getLikeNum() {
                return likeNum;
            }

            public String getShowId() {
                return showId;
            }

            public String getSpectrumId() {
                return spectrumId;
            }

            public String getSpectrumName() {
                return spectrumName;
            }

            public String getSpectrumType() {
                return spectrumType;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * Named isCheck rather than getCheck, following the JavaBean form for boolean
             * properties; the matching setter is setCheck.
             */
            public boolean isCheck() {
                return isCheck;
            }

            public void setAttentionStatus(String attentionStatus) {
                this.attentionStatus = attentionStatus;
            }

            /**
             * The parameter is named check, so the field isCheck can be assigned without a this
             * qualifier.
             */
            public void setCheck(boolean check) {
                isCheck = check;
            }

            public void setCommentNum(String commentNum) {
                this.commentNum = commentNum;
            }

            public void setHeadPortraits(String headPortraits) {
                this.headPortraits = headPortraits;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setLikeNum(String likeNum) {
                this.likeNum = likeNum;
            }

            public void setShowId(String showId) {
                this.showId = showId;
            }

            public void setSpectrumId(String spectrumId) {
                this.spectrumId = spectrumId;
            }

            public void setSpectrumName(String spectrumName) {
                this.spectrumName = spectrumName;
            }

            public void setSpectrumType(String spectrumType) {
                this.spectrumType = spectrumType;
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
