package com.norvilio.music.bean.my.message;

import java.util.List;

/**
 * The messages between two users (chat/queryChatMsg), oldest first.
 */
public class QueryChatMsgBean {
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
     * One message: who sent it (userId) to whom (fuserId), its text and when.
     */
    public static class DataBean {
        private String chatId;
        private String userId;
        private String fuserId;
        private String tconText;
        private String createTime;

        public String getChatId() {
            return chatId;
        }

        public String getUserId() {
            return userId;
        }

        public String getFuserId() {
            return fuserId;
        }

        public String getTconText() {
            return tconText;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
