/*
 * Models one page of market posts as a wrapper with code and message, then a DataBean that holds a
 * count and the list of posts. Each post is a Parcelable DataxBean, so it can be written into a
 * Parcel by writeToParcel and rebuilt by CREATOR through the Parcel constructor. Those two methods
 * share a single field order, and that shared order is what keeps a round trip correct.
 */
package com.norvilio.music.bean.home.market;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the market: the services or needs users published (issue/selectIssueList).
 */
public class QueryMarketBean {
    private Integer code;
    private String message;
    /**
     * Holds the count and the list, so callers reach a post through getData().getData().
     */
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
         * count arrives beside the list, and nothing here checks it against the list's size.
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
         * One service or need: issueType "1" a service, "2" a need; userName is the publisher's.
         */
        public static class DataxBean implements Parcelable {
            private String issueId;
            private String issueTitle;
            private String issueContent;
            private String issuePrice;
            private String issueType;
            private String issueAddress;
            private String phone;
            private String userName;

            /**
             * Creates a post with every field null; the class has no setters, so nothing in it
             * fills the fields afterwards.
             */
            public DataxBean() {
            }

            /**
             * Reads the eight strings in the order writeToParcel wrote them, issueId first and
             * userName last. If two reads were swapped on one side only, the phone number could
             * land in issueAddress on the receiving side. A string written as null by writeString
             * reads back as null.
             */
            public DataxBean(Parcel in) {
                issueId = in.readString();
                issueTitle = in.readString();
                issueContent = in.readString();
                issuePrice = in.readString();
                issueType = in.readString();
                issueAddress = in.readString();
                phone = in.readString();
                userName = in.readString();
            }

            /**
             * Android looks up this static field by name to rebuild a post from a Parcel; newArray
             * only allocates an array of nulls of the given size.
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
                dest.writeString(issueId);
                dest.writeString(issueTitle);
                dest.writeString(issueContent);
                dest.writeString(issuePrice);
                dest.writeString(issueType);
                dest.writeString(issueAddress);
                dest.writeString(phone);
                dest.writeString(userName);
            }

            public String getIssueTitle() {
                return issueTitle;
            }

            public String getIssueContent() {
                return issueContent;
            }

            public String getIssuePrice() {
                return issuePrice;
            }

            public String getIssueType() {
                return issueType;
            }

            public String getIssueAddress() {
                return issueAddress;
            }

            public String getPhone() {
                return phone;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
