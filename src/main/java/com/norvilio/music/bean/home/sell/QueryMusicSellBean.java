/*
 * Models one page of songs for sale: a wrapper with code and message, a DataBean with count and
 * the page's songs, and each song as a Parcelable DataxBean. A song is written by writeToParcel on
 * one side and rebuilt by CREATOR with the protected Parcel constructor on the other.
 * QueryMuiscSellByIdBean.DataBean extends DataxBean and reuses both the Parcel constructor and
 * writeToParcel. A change to the field list or its order here therefore changes that class's
 * parcel format too.
 */
package com.norvilio.music.bean.home.sell;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of songs for sale (musicdeal/selectMusicDealList). A song travels to the detail screen
 * as the "musicsell" extra. musicUrl and coverUrl are the uploaded files' URLs; userName,
 * headPortraits and phone are the seller's.
 */
public class QueryMusicSellBean {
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
        /**
         * count is carried next to the list, and nothing here compares it with the size of data.
         */
        private Integer count;
        private List<DataxBean> data;

        public Integer getCount() {
            return count;
        }

        public List<DataxBean> getData() {
            return data;
        }

        /**
         * Has fourteen string fields, each with a getter and none with a setter, so once parsed or
         * unparceled a song cannot be changed through this class.
         */
        public static class DataxBean implements Parcelable {
            private String musicId;
            private String userId;
            private String musicName;
            private String musicStyle;
            private String arrangementType;
            private String musicPrice;
            private String musicText;
            private String lyric;
            private String musicUrl;
            private String coverUrl;
            private String playerCount;
            private String userName;
            private String headPortraits;
            private String phone;

            /**
             * Leaves every field null; the no-argument constructor of
             * QueryMuiscSellByIdBean.DataBean reaches this one through the implicit super().
             */
            public DataxBean() {
            }

            /**
             * Protected so that QueryMuiscSellByIdBean.DataBean can call it through super(in). It
             * reads fourteen strings, musicId first and phone last, in step with the writes below.
             * A null written by writeString reads back as null, so absent fields survive the trip.
             */
            protected DataxBean(Parcel in) {
                musicId = in.readString();
                userId = in.readString();
                musicName = in.readString();
                musicStyle = in.readString();
                arrangementType = in.readString();
                musicPrice = in.readString();
                musicText = in.readString();
                lyric = in.readString();
                musicUrl = in.readString();
                coverUrl = in.readString();
                playerCount = in.readString();
                userName = in.readString();
                headPortraits = in.readString();
                phone = in.readString();
            }

            /**
             * Rebuilds a plain DataxBean; the subclass declares its own CREATOR, so unparceling as
             * the subclass goes through that one instead.
             */
            public static final Creator<DataxBean> CREATOR = new Creator<DataxBean>() {
                @Override
                public DataxBean createFromParcel(Parcel in) {
                    return new DataxBean(in);
                }

                @Override
                public DataxBean[] newArray(int size) {
                    return new DataxBean[size];
                }
            };

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The subclass does not override this method, so its check flag never enters the
             * parcel and is false again on the receiving side.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The same order as DataxBean(Parcel) reads them.
                dest.writeString(musicId);
                dest.writeString(userId);
                dest.writeString(musicName);
                dest.writeString(musicStyle);
                dest.writeString(arrangementType);
                dest.writeString(musicPrice);
                dest.writeString(musicText);
                dest.writeString(lyric);
                dest.writeString(musicUrl);
                dest.writeString(coverUrl);
                dest.writeString(playerCount);
                dest.writeString(userName);
                dest.writeString(headPortraits);
                dest.writeString(phone);
            }

            public String getMusicId() {
                return musicId;
            }

            public String getUserId() {
                return userId;
            }

            public String getMusicName() {
                return musicName;
            }

            public String getMusicStyle() {
                return musicStyle;
            }

            public String getArrangementType() {
                return arrangementType;
            }

            public String getMusicPrice() {
                return musicPrice;
            }

            public String getMusicText() {
                return musicText;
            }

            public String getLyric() {
                return lyric;
            }

            public String getMusicUrl() {
                return musicUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getPlayerCount() {
                return playerCount;
            }

            public String getUserName() {
                return userName;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
