/*
 * Holds one page of training institutions: the outer object carries the response code and message,
 * DataBean carries the count and the list, and each DataxBean is one institution. Only DataxBean
 * is Parcelable, so a single institution can be passed between screens but the page wrappers
 * cannot. writeToParcel and the Parcel constructor must handle the same nine fields in the same
 * order, because a Parcel is read back by position, not by name. Apart from the Parcel constructor
 * and two setters on DataxBean, nothing in this file assigns a field.
 */
package com.norvilio.music.bean.home.train;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of training institutions (arttraining/selectArtTrainingList). An institution goes to
 * the detail screen as the Parcelable extra "train".
 */
public class QueryTrainBean {
    /**
     * Integer rather than int, so it is null when nothing set it, and unboxing it for a test such
     * as == 200 would then throw.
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
        /**
         * Integer, so it is null when unset.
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
         * One institution. trainingImg holds its picture URLs joined by ","; trainingGrade is a
         * number as text, null while nobody has rated it.
         */
        public static class DataxBean implements Parcelable {
            private String trainingId;
            private String userId;
            private String trainingName;
            private String trainingGrade;
            private Integer salesVolume;
            private String trainingAddress;
            private String detailedAddress;
            private String trainingImg;
            private String phone;

            /**
             * Reads the fields in exactly the order writeToParcel wrote them. Moving or adding a
             * field on only one side shifts every later read onto the wrong field.
             */
            public DataxBean(Parcel in) {
                trainingId = in.readString();
                userId = in.readString();
                trainingName = in.readString();
                trainingGrade = in.readString();
                // A flag byte comes before the number so that null survives the trip. For null, 0
                // is written and no int follows, so null is read back. For 12, 1 is written and
                // then 12, so 12 is read back. The int branch is boxed, so null is never unboxed.
                salesVolume = in.readByte() == 0 ? null : in.readInt();
                trainingAddress = in.readString();
                detailedAddress = in.readString();
                trainingImg = in.readString();
                phone = in.readString();
            }

            /**
             * Android looks up this public static final field by name to rebuild DataxBean objects
             * from a Parcel.
             */
            public static final Creator<DataxBean> CREATOR = new Creator<DataxBean>() {
                @Override
                public DataxBean createFromParcel(Parcel in) {
                    return new DataxBean(in);
                }

                @Override
                public DataxBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new DataxBean[size];
                }
            };

            @Override
            public int describeContents() {
                // 0 because no field is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(trainingId);
                dest.writeString(userId);
                dest.writeString(trainingName);
                dest.writeString(trainingGrade);
                // Mirrors the flag byte that the Parcel constructor reads, so both sides agree on
                // whether an int follows.
                if (salesVolume == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(salesVolume);
                }
                dest.writeString(trainingAddress);
                dest.writeString(detailedAddress);
                dest.writeString(trainingImg);
                dest.writeString(phone);
            }

            public String getTrainingId() {
                return trainingId;
            }

            public String getUserId() {
                return userId;
            }

            public String getTrainingName() {
                return trainingName;
            }

            public String getTrainingGrade() {
                return trainingGrade;
            }

            /**
             * Changes only this object; a copy parcelled and handed on earlier keeps the old
             * value.
             */
            public void setTrainingGrade(String trainingGrade) {
                this.trainingGrade = trainingGrade;
            }

            public Integer getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public String getTrainingAddress() {
                return trainingAddress;
            }

            public String getDetailedAddress() {
                return detailedAddress;
            }

            public String getTrainingImg() {
                return trainingImg;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
