/*
 * Holds a home-data response as plain mutable objects. The response has a status code and a
 * message, a data block with its own code, count, message, limit, page and list of entries, and
 * the descriptive fields of each entry. The classes only store and return what their setters are
 * given: nothing here validates, converts or parcels the values, so every getter returns null
 * until the matching setter runs. Several entry fields are typed Object, so callers must check the
 * runtime type before casting. Unlike the parcelable entry in MusicServiceQueryServiceBean, price
 * and stock here are Strings.
 */
package com.norvilio.music.bean.home.home;

import java.util.List;

/**
 * Top-level response. getData returns the same DataBean reference that setData stored.
 */
public class QueryHomeDataBean {

    private Integer code;
    private DataBean data;
    private String message;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Has the same fields as the parcelable data block in MusicServiceQueryServiceBean but no
     * parcel support, so it cannot be written to a Parcel as shown.
     */
    public static class DataBean {

        private Integer code;
        private Integer count;
        private Object limit;
        private String msg;
        private Object page;
        private List<DataxBean> data;

        public Integer getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
        }

        /**
         * Returns the stored list reference itself, so changes a caller makes to it show up in
         * this object. It is null until setData runs.
         */
        public List<DataxBean> getData() {
            return data;
        }

        public Object getLimit() {
            return limit;
        }

        public String getMsg() {
            return msg;
        }

        public Object getPage() {
            return page;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setData(List<DataxBean> data) {
            this.data = data;
        }

        public void setLimit(Object limit) {
            this.limit = limit;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        /**
         * One home entry. It carries more fields than the parcelable service entry, such as
         * detailed, image and head-portrait links, stock and specification text.
         */
        public static class DataxBean {

            private String address;
            /**
             * coverUrl is an Object while imgUrl and headPortraits are Strings, so code that shows
             * a cover image must cast or convert it first.
             */
            private Object coverUrl;
            private String createTime;
            private String detailedUrl;
            private String headPortraits;
            private String imgUrl;
            private Integer salesVolume;
            /**
             * serviceGrade is an Object here, unlike the Double in the parcelable entry, so
             * numeric use needs a type check.
             */
            private Object serviceGrade;
            private String serviceId;
            private Object serviceIntroduce;
            private String serviceName;
            private Object servicePlayer;
            /**
             * servicePrice and serviceStock are Strings. Numeric use needs parsing and a guard
             * against null or a value that is not a number.
             */
            private String servicePrice;
            private String serviceStock;
            private String serviceType;
            private String specificationText;
            private Object teachTime;
            private Object thum;
            private String type;
            private String userId;
            private String userName;
            private String userPhone;

            public String getAddress() {
                return address;
            }

            public Object getCoverUrl() {
                return coverUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDetailedUrl() {
                return detailedUrl;
            }

            public String getHeadPortraits() {
                return headPortraits;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public Integer getSalesVolume() {
                return salesVolume;
            }

            /**
             * Returns whatever object was assigned, possibly null. Callers must check its type
             * before casting.
             */
            public Object getServiceGrade() {
                return serviceGrade;
            }

            public String getServiceId() {
                return serviceId;
            }

            public Object getServiceIntroduce() {
                return serviceIntroduce;
            }

            public String getServiceName() {
                return serviceName;
            }

            public Object getServicePlayer() {
                return servicePlayer;
            }

            public String getServicePrice() {
                return servicePrice;
            }

            public String getServiceStock() {
                return serviceStock;
            }

            public String getServiceType() {
                return serviceType;
            }

            public String getSpecificationText() {
                return specificationText;
            }

            /**
             * teachTime and thum are Objects, so their concrete types depend on whatever was
             * assigned.
             */
            public Object getTeachTime() {
                return teachTime;
            }

            public Object getThum() {
                return thum;
            }

            public String getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setCoverUrl(Object coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDetailedUrl(String detailedUrl) {
                this.detailedUrl = detailedUrl;
            }

            public void setHeadPortraits(String headPortraits) {
                this.headPortraits = headPortraits;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public void setServiceGrade(Object serviceGrade) {
                this.serviceGrade = serviceGrade;
            }

            public void setServiceId(String serviceId) {
                this.serviceId = serviceId;
            }

            public void setServiceIntroduce(Object serviceIntroduce) {
                this.serviceIntroduce = serviceIntroduce;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public void setServicePlayer(Object servicePlayer) {
                this.servicePlayer = servicePlayer;
            }

            /**
             * Stores the price text as given. No parsing or format check happens here.
             */
            public void setServicePrice(String servicePrice) {
                this.servicePrice = servicePrice;
            }

            public void setServiceStock(String serviceStock) {
                this.serviceStock = serviceStock;
            }

            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
            }

            public void setSpecificationText(String specificationText) {
                this.specificationText = specificationText;
            }

            public void setTeachTime(Object teachTime) {
                this.teachTime = teachTime;
            }

            public void setThum(Object thum) {
                this.thum = thum;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * Stores the phone text as given, with no format check.
             */
            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }
        }
    }
}
