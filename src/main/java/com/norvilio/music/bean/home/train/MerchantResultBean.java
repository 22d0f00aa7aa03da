/*
 * Models a training merchant's reply: code and message, then a DataBean with the merchant's ids,
 * its name and its classes as ArtClassVoListBean rows. The only setter is on check, so once
 * parsed, the only state that can change is which classes are marked. None of these types is
 * Parcelable.
 */
package com.norvilio.music.bean.home.train;

import java.util.List;

/**
 * A training merchant's record (arttraining/checkArtTrainingByID, selectArtTriningById, ...):
 * code 541 means the user is not certified. The DataBean is kept under "traininginfo".
 */
public class MerchantResultBean {
    private Integer code;
    private String message;
    /**
     * data is a single merchant, not a page, so there is no count and list wrapper as in the paged
     * beans.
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
        private String userId;
        private String trainingId;
        private String trainingName;
        private List<ArtClassVoListBean> artClassVoList;

        public String getUserId() {
            return userId;
        }

        public String getTrainingId() {
            return trainingId;
        }

        public String getTrainingName() {
            return trainingName;
        }

        public List<ArtClassVoListBean> getArtClassVoList() {
            return artClassVoList;
        }

        /**
         * One of the merchant's classes. check marks it for deletion; the server doesn't send it.
         */
        public static class ArtClassVoListBean {
            /**
             * classPrice and classCover stay as the server's text; nothing here converts them.
             */
            private String classId;
            private String className;
            private String classPrice;
            private String classCover;
            /**
             * A primitive, so every parsed class starts unmarked (false) until setCheck(true) is
             * called.
             */
            private boolean check;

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

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
