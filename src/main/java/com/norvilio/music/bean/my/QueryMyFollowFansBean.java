/*
 * Holds one page of users, either those followed or the fans: a code, then DataBean with one
 * DataxBean per user. The same shape serves both lists. Only attentionStatus has a setter, so
 * following or unfollowing from a row can update that row in place.
 */
package com.norvilio.music.bean.my;

import java.util.List;

/**
 * One page of the users I follow, or of my fans. attentionStatus is "Y" when I follow the user.
 */
public class QueryMyFollowFansBean {
    /**
     * int, so it reads 0 when unset.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataxBean> data;

        public List<DataxBean> getData() {
            return data;
        }

        public static class DataxBean {
            private String userId;
            private String userName;
            private String headPortraits;
            private String attentionStatus;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getAttentionStatus() {
                return attentionStatus;
            }

            /**
             * Stores the value as given; nothing keeps it to "Y" or any other set of values.
             */
            public void setAttentionStatus(String attentionStatus) {
                this.attentionStatus = attentionStatus;
            }
        }
    }
}
