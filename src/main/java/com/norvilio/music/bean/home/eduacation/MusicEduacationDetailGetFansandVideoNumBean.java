/*
 * Holds a response with an Integer code, a String message and a DataBean of three counts, with no
 * logic beyond getters and setters. If the data object is missing, getData() returns null, so
 * callers must check it before reading the counts.
 */
package com.norvilio.music.bean.home.eduacation;

public class MusicEduacationDetailGetFansandVideoNumBean {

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
         * The counts are Strings, not numbers, so a caller must parse them before comparing or
         * adding, and parsing fails on empty or non-numeric text.
         */
        private String fansNum;
        private String followNum;
        private String videoNum;

        public String getFansNum() {
            return fansNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getVideoNum() {
            return videoNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public void setFollowNum(String followNum) {
            this.followNum = followNum;
        }

        public void setVideoNum(String videoNum) {
            this.videoNum = videoNum;
        }
    }
}
