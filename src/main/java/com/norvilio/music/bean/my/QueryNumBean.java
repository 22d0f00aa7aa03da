/*
 * Holds the four counts shown on the user's profile: a code and message on the outside, and
 * DataBean inside with one Integer per count. There are no setters.
 */
package com.norvilio.music.bean.my;

/**
 * My counts (userservice/selectCount): dynamics, follows, fans and likes.
 */
public class QueryNumBean {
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
         * Integer counts are null when unset. Joining one into a string then gives "null", and
         * unboxing it throws.
         */
        private Integer dynamicNum;
        private Integer followNum;
        private Integer fansNum;
        private Integer likeNum;

        public Integer getDynamicNum() {
            return dynamicNum;
        }

        public Integer getFollowNum() {
            return followNum;
        }

        public Integer getFansNum() {
            return fansNum;
        }

        public Integer getLikeNum() {
            return likeNum;
        }
    }
}
