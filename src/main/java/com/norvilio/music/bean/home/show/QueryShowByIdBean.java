package com.norvilio.music.bean.home.show;

import java.util.List;

/**
 * The signed-in user's own shows (showservice/selectShowServiceById, and what is left after
 * showservice/deleteShow).
 */
public class QueryShowByIdBean {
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
     * One show; isCheck is the manage screen's own mark (the server doesn't send it).
     */
    public static class DataBean {
        private String showId;
        private String showName;
        private String showTime;
        private String showPrice;
        private String showCover;
        private boolean isCheck;

        public String getShowId() {
            return showId;
        }

        public String getShowName() {
            return showName;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public String getShowCover() {
            return showCover;
        }

        public boolean getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
