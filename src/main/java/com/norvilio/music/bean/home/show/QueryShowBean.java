/*
 * Models one page of shows: code and message, then a DataBean with count and the page's shows,
 * each one a Parcelable DataxBean. writeToParcel writes a show field by field, and the public
 * Parcel constructor reads it back in the same order when CREATOR unparcels it. Twelve fields are
 * strings and one, showCount, is a boxed Integer. That one field needs the value-based Parcel
 * calls rather than the string ones.
 */
package com.norvilio.music.bean.home.show;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of shows (showservice/selectShowAll): data holds the count and the page's shows.
 */
public class QueryShowBean {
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
         * count comes with the page and is not checked against the size of data.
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
         * One show. showTime is "yyyy-MM-dd HH:mm", showPrice a whole number as text, showImg the
         * photos' URLs joined by ",", userId the publisher (the merchant selling the tickets).
         */
        public static class DataxBean implements Parcelable {
            private String showId;
            private String showName;
            private String showTime;
            private String showAddress;
            private String showPrice;
            private String showText;
            private String showNotice;
            private String showImg;
            private String showCover;
            private String showTypeCode;
            /**
             * The only field that is not a string. Because it is boxed, a show without a count
             * keeps null rather than 0, so any code that unboxes it into an int must check for
             * null first.
             */
            private Integer showCount;
            private String userId;
            private String merchantName;

            /**
             * Leaves every field null.
             */
            public DataxBean() {
            }

            /**
             * Reads thirteen values in the write order. showCount sits between showTypeCode and
             * userId, so moving it on one side only would make every later read misread its slot.
             */
            public DataxBean(Parcel in) {
                showId = in.readString();
                showName = in.readString();
                showTime = in.readString();
                showAddress = in.readString();
                showPrice = in.readString();
                showText = in.readString();
                showNotice = in.readString();
                showImg = in.readString();
                showCover = in.readString();
                showTypeCode = in.readString();
                // readValue returns the object that writeValue stored, type tag included, so a
                // null count comes back as null. The cast holds as long as writeToParcel passes an
                // Integer.
                showCount = (Integer) in.readValue(Integer.class.getClassLoader());
                userId = in.readString();
                merchantName = in.readString();
            }

            /**
             * Android uses this static field to rebuild a show from a Parcel, for example when the
             * show arrives as an Intent extra; newArray returns an array of nulls.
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
             * Returns 0 because no field is a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(showId);
                dest.writeString(showName);
                dest.writeString(showTime);
                dest.writeString(showAddress);
                dest.writeString(showPrice);
                dest.writeString(showText);
                dest.writeString(showNotice);
                dest.writeString(showImg);
                dest.writeString(showCover);
                dest.writeString(showTypeCode);
                // Uses writeValue rather than writeInt, because writeInt(showCount) would unbox a
                // null count and throw NullPointerException. writeValue tags and writes null as
                // well as a number.
                dest.writeValue(showCount);
                dest.writeString(userId);
                dest.writeString(merchantName);
            }

            public String getShowId() {
                return showId;
            }

            public String getShowName() {
                return showName;
            }

            public String getShowTime() {
                return showTime;
            }

            public String getShowAddress() {
                return showAddress;
            }

            public String getShowPrice() {
                return showPrice;
            }

            public String getShowText() {
                return showText;
            }

            public String getShowNotice() {
                return showNotice;
            }

            public String getShowImg() {
                return showImg;
            }

            public String getShowCover() {
                return showCover;
            }

            public String getShowTypeCode() {
                return showTypeCode;
            }

            public Integer getShowCount() {
                return showCount;
            }

            public String getUserId() {
                return userId;
            }

            public String getMerchantName() {
                return merchantName;
            }
        }
    }
}
