/*
 * Holds one page of the user's dynamics: a code, then DataBean with the list, with one DataxBean
 * per post carrying its text, picture URL and time. Every field is read-only here.
 */
package com.norvilio.music.bean.my;

import java.util.List;

/**
 * One page of my dynamics.
 */
public class QueryMyDynamicBean {
    /**
     * int, so it reads 0 when nothing set it and never fails on unboxing.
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

        /**
         * Returns the held list itself, not a copy; it is null when nothing set it.
         */
        public List<DataxBean> getData() {
            return data;
        }

        public static class DataxBean {
            private String dynamicId;
            private String dynamicContent;
            private String imgUrl;
            private String createTime;

            public String getDynamicId() {
                return dynamicId;
            }

            public String getDynamicContent() {
                return dynamicContent;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
