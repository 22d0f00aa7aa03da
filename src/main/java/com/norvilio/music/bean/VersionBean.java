package com.norvilio.music.bean;

/**
 * The app version the server offers and where to get it.
 */
public class VersionBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionsNumber;
        private String appUrl;

        public String getVersionsNumber() {
            return versionsNumber;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
