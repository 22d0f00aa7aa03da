/*
 * Holds the song the player needs as seven strings and lets it cross screens as a Parcelable. The
 * public constructor and the Parcel constructor fill the same fields, and writeToParcel writes
 * them in the order the constructor takes them. The two sides stay in step only while that order
 * matches. There is no setter, so a changed like state needs a new instance.
 */
package com.norvilio.music.bean.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The song the player plays, handed over as the "music" extra and stored under "music".
 * checkStatus is the song's like state, "Y" when liked.
 */
public class MusicPlayBean implements Parcelable {
    private String musicName;
    private String singerName;
    private String lyric;
    private String checkStatus;
    private String musicId;
    private String musicUrl;
    private String musicCover;

    public MusicPlayBean(String musicName, String singerName, String lyric, String checkStatus, String musicId, String musicUrl, String musicCover) {
        this.musicName = musicName;
        this.singerName = singerName;
        this.lyric = lyric;
        this.checkStatus = checkStatus;
        this.musicId = musicId;
        this.musicUrl = musicUrl;
        this.musicCover = musicCover;
    }

    protected MusicPlayBean(Parcel in) {
        // Java evaluates arguments left to right, so the seven reads fill musicName, singerName,
        // lyric, checkStatus, musicId, musicUrl and musicCover in the order writeToParcel wrote
        // them.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android finds this public static final field by name to rebuild the bean from a Parcel.
     */
    public static final Creator<MusicPlayBean> CREATOR = new Creator<MusicPlayBean>() {
        @Override
        public MusicPlayBean createFromParcel(Parcel in) {
            return new MusicPlayBean(in);
        }

        @Override
        public MusicPlayBean[] newArray(int size) {
            return new MusicPlayBean[size];
        }
    };

    public String getMusicName() {
        return musicName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getLyric() {
        return lyric;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicCover() {
        return musicCover;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's parameter order. Because every field is a string,
        // swapping two writes would swap the fields on the receiving side without any error.
        dest.writeString(musicName);
        dest.writeString(singerName);
        dest.writeString(lyric);
        dest.writeString(checkStatus);
        dest.writeString(musicId);
        dest.writeString(musicUrl);
        dest.writeString(musicCover);
    }
}
