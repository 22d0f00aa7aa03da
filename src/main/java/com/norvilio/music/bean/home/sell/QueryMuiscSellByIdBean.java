package com.norvilio.music.bean.home.sell;

import android.os.Parcel;

import java.util.List;

/**
 * The user's own songs for sale (musicdeal/selectMusicDealByUserId, and the rest after
 * musicdeal/deleteMusiDealById). A song has the fields of a listed one; check is the manage
 * screen's tick, kept on the device only.
 */
public class QueryMuiscSellByIdBean {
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

    public static class DataBean extends QueryMusicSellBean.DataBean.DataxBean {
        private transient boolean check;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
