/*
 * Models one page of hot topics: code and message, a DataBean with count and the list, and each
 * topic as a Parcelable DataxBean of four strings. writeToParcel writes a topic, and CREATOR
 * rebuilds it through the public Parcel constructor. Both use the order topicId, topicName,
 * topicCover, userName.
 */
package com.norvilio.music.bean.home.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of hot topics (discussionhot/selectAllDiscussionHot).
 */
public class QueryTopicBean {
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
         * count is kept beside the list, and nothing here ties it to the list's size.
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
         * One topic: its name, its cover's URL and who started it. Passed to the detail and send
         * screens as the extra "topic".
         */
        public static class DataxBean implements Parcelable {
            private String topicId;
            private String topicName;
            private String topicCover;
            private String userName;

            /**
             * Leaves all four fields null.
             */
            public DataxBean() {
            }

            /**
             * Must read in exactly the write order. Reading topicName before topicId, for
             * instance, would swap the id and the name on the receiving screen. A null written by
             * writeString comes back as null.
             */
            public DataxBean(Parcel in) {
                topicId = in.readString();
                topicName = in.readString();
                topicCover = in.readString();
                userName = in.readString();
            }

            /**
             * Android finds this static field when the "topic" extra is unparceled; newArray
             * returns an array of nulls of the given size.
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
                dest.writeString(topicId);
                dest.writeString(topicName);
                dest.writeString(topicCover);
                dest.writeString(userName);
            }

            public String getTopicId() {
                return topicId;
            }

            public String getTopicName() {
                return topicName;
            }

            public String getTopicCover() {
                return topicCover;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
