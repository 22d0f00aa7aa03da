/*
 * Holds a flat reply: an envelope of code and message plus a list of DataBean rows. Each row has
 * code, name, ordering, parent and flag strings and a mutable isCheck flag.
 */
package com.norvilio.music.bean.home;

import java.util.List;

public class ProvinceBean {
    private Integer code;
    private String message;
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The row code is a String while the envelope code is an Integer; they are unrelated
         * fields that share a name.
         */
        private String code;
        private String codeTable;
        /**
         * isCheck defaults to false. Its accessors keep the Is prefix as getIsCheck/setIsCheck,
         * unlike the isCheck()/setCheck() pair in QueryMusicDevBean.DataxBean.
         */
        private boolean isCheck;
        private String name;
        /**
         * orderId and parentCode are strings, so comparing or sorting them uses text order, where
         * "10" sorts before "9", unless they are parsed first.
         */
        private String orderId;
        private String parentCode;
        private String validFlag;

        public String getCode() {
            return code;
        }

        public String getCodeTable() {
            return codeTable;
        }

        public boolean getIsCheck() {
            return isCheck;
        }

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getParentCode() {
            return parentCode;
        }

        public String getValidFlag() {
            return validFlag;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCodeTable(String codeTable) {
            this.codeTable = codeTable;
        }

        public void setIsCheck(boolean check) {
            isCheck = check;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public void setValidFlag(String validFlag) {
            this.validFlag = validFlag;
        }
    }
}
