/*
 * Models a training institution's reply: code and message, then a DataBean with the institution's
 * ids, its name and its classes. Each class is a Parcelable ArtClassVoListBean of seven strings.
 * writeToParcel writes a class, and CREATOR rebuilds it through the Parcel constructor, reading
 * the fields in the same order. Only the class type can be parceled; the institution and the
 * wrapper cannot.
 */
package com.norvilio.music.bean.home.train;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A training institution with its classes (arttraining/selectArtTriningById). A class goes to the
 * course screen as a Parcelable extra.
 */
public class QueryClassBean {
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
        private String trainingId;
        private String trainingName;
        private String userId;
        /**
         * Has the same shape as MerchantResultBean's data, but its class rows carry three more
         * text fields (classContent, classTime, ageStage) and can be parceled.
         */
        private List<ArtClassVoListBean> artClassVoList;

        public String getTrainingId() {
            return trainingId;
        }

        public String getTrainingName() {
            return trainingName;
        }

        public String getUserId() {
            return userId;
        }

        public List<ArtClassVoListBean> getArtClassVoList() {
            return artClassVoList;
        }

        /**
         * One class. classCover holds the cover URLs joined by ","; classPrice keeps the number
         * as the server wrote it.
         */
        public static class ArtClassVoListBean implements Parcelable {
            private String classId;
            private String className;
            private String classPrice;
            /**
             * For example, "a.jpg,b.jpg" split on "," gives two covers, and a single URL with no
             * comma gives one.
             */
            private String classCover;
            private String classContent;
            private String classTime;
            private String ageStage;

            /**
             * The only constructor of the class. It reads classId, className, classPrice,
             * classCover, classContent, classTime and ageStage in that order, the same order
             * writeToParcel uses, so any change to one list must be made to the other as well.
             */
            public ArtClassVoListBean(Parcel in) {
                classId = in.readString();
                className = in.readString();
                classPrice = in.readString();
                classCover = in.readString();
                classContent = in.readString();
                classTime = in.readString();
                ageStage = in.readString();
            }

            /**
             * Android calls this static field to rebuild a class from its Parcelable extra;
             * newArray returns an array of nulls of the given size.
             */
            public static final Creator<ArtClassVoListBean> CREATOR = new Creator<ArtClassVoListBean>() {
                @Override
                public ArtClassVoListBean createFromParcel(Parcel in) {
                    return new ArtClassVoListBean(in);
                }

                @Override
                public ArtClassVoListBean[] newArray(int size) {
                    return new ArtClassVoListBean[size];
                }
            };

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(classId);
                dest.writeString(className);
                dest.writeString(classPrice);
                dest.writeString(classCover);
                dest.writeString(classContent);
                dest.writeString(classTime);
                dest.writeString(ageStage);
            }

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getClassPrice() {
                return classPrice;
            }

            public String getClassCover() {
                return classCover;
            }

            public String getClassContent() {
                return classContent;
            }

            public String getClassTime() {
                return classTime;
            }

            public String getAgeStage() {
                return ageStage;
            }
        }
    }
}
