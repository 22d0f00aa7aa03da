/*
 * Holds one page of songs: the code and message are on the outside, DataBean holds the count and
 * the list, and each DataxBean is one song with its URLs, lyric and like flag. Only isLike has a
 * setter, so a like toggled on screen can be recorded in the held item without reloading the page.
 */
package com.norvilio.music.bean.main.hear;

import java.util.List;

/**
 * One page of songs (music/selectMusicAll, music/selectMusicByUserId). isLike is "Y" when the
 * user likes the song, "N" otherwise.
 */
public class QueryAllMusicBean {
    /**
     * Integer, so it is null when unset; check it before unboxing.
     */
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
        private Integer count;
        private List<DataxBean> data;

        public Integer getCount() {
            return count;
        }

        public List<DataxBean> getData() {
            return data;
        }

        /**
         * One song row. Apart from isLike, no field is assigned anywhere in this file.
         */
        public static class DataxBean {
            private String musicId;
            private String musicName;
            private String singerName;
            private String musicUrl;
            private String musicCover;
            private String musicLyric;
            private String isLike;

            public String getMusicId() {
                return musicId;
            }

            public String getMusicName() {
                return musicName;
            }

            public String getSingerName() {
                return singerName;
            }

            public String getMusicUrl() {
                return musicUrl;
            }

            public String getMusicCover() {
                return musicCover;
            }

            public String getMusicLyric() {
                return musicLyric;
            }

            public String getIsLike() {
                return isLike;
            }

            /**
             * Stores the value as given; nothing keeps it to "Y" or "N".
             */
            public void setIsLike(String isLike) {
                this.isLike = isLike;
            }
        }
    }
}
