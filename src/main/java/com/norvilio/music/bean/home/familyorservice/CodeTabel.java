package com.norvilio.music.bean.home.familyorservice;

import java.io.Serializable;
import java.util.List;

/**
 * One code table (component/getCodeTable): the codes and names of one kind of type. Its rows go
 * to the send screens as a Serializable list extra, and one row alone as a Serializable extra.
 */
public class CodeTabel {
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

    /**
     * One type: its code and name. check marks the row picked in a list; the server doesn't send
     * it.
     */
    public static class DataBean implements Serializable {
        private String code;
        private String name;
        private boolean check;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
