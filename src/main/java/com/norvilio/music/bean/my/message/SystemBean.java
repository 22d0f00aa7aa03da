package com.norvilio.music.bean.my.message;

import java.util.List;

/**
 * The user's system messages (comment/selectInform). MessageService posts it on the EventBus when
 * the list has grown.
 */
public class SystemBean {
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
     * One message: its text and when it was sent.
     */
    public static class DataBean {
        private String informId;
        private String informContent;
        private String createTime;

        public String getInformId() {
            return informId;
        }

        public String getInformContent() {
            return informContent;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
