/*
 * Holds one page of liked items: a code, then DataBean with one DataxBean per item carrying the
 * item's id, its type, a title and when it was liked. Every field is read-only.
 */
package com.norvilio.music.bean.my;

import java.util.List;

/**
 * One page of what I liked: the liked item's id, kind and text.
 */
public class QueryMyLikeBean {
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
            private String serviceId;
            private String type;
            private String title;
            private String createTime;

            public String getServiceId() {
                return serviceId;
            }

            /**
             * Kept as text; nothing here limits which values it takes.
             */
            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
