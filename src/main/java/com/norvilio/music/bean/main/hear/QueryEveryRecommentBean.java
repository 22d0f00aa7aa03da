package com.norvilio.music.bean.main.hear;

/**
 * The songs of the player's play list (the "next" popup); the player fills it with the song it
 * plays.
 */
public class QueryEveryRecommentBean {

    public static class DataBean {
        private String musicName;
        private String singerName;

        public DataBean(String musicName, String singerName) {
            this.musicName = musicName;
            this.singerName = singerName;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getSingerName() {
            return singerName;
        }
    }
}
