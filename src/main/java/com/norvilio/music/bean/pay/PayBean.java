/*
 * Holds the six text values of a purchase and lets Android pass them between components inside a
 * Parcel. Values come in through the six-argument constructor or the setters. writeToParcel
 * flattens them in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read them back in that same order.
 */
package com.norvilio.music.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayBean implements Parcelable {
    /**
     * All six fields are Strings, so quantity and price are kept as text with no parsing or range
     * check, and any value, including null, is stored and parcelled as given.
     */
    private String goodsName;  //商品名称
    private String selNum;     //购买数量
    private String price;      //购买价格
    private String phone;      //手机号
    private String goodsId;    //商品id
    private String channel;    //商品渠道

    public PayBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Because every field is a String, swapping
     * two lines here fails silently, for example putting the phone value into price.
     */
    public PayBean(Parcel in) {
        goodsName = in.readString();
        selNum = in.readString();
        price = in.readString();
        phone = in.readString();
        goodsId = in.readString();
        channel = in.readString();
    }

    /**
     * Android looks up this static field to unmarshal the class; newArray returns an array whose
     * slots all start null.
     */
    public static final Creator<PayBean> CREATOR = new Creator<PayBean>() {
        @Override
        public PayBean createFromParcel(Parcel in) {
            return new PayBean(in);
        }

        @Override
        public PayBean[] newArray(int size) {
            return new PayBean[size];
        }
    };

    public String getChannel() {
        return channel;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public String getSelNum() {
        return selNum;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelNum(String selNum) {
        this.selNum = selNum;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors, which holds because only Strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these six writes is a contract with the Parcel constructor, so add any new
        // field at the same position in both places.
        dest.writeString(goodsName);
        dest.writeString(selNum);
        dest.writeString(price);
        dest.writeString(phone);
        dest.writeString(goodsId);
        dest.writeString(channel);
    }

    public PayBean(String goodsName, String selNum, String price, String phone, String goodsId, String channel) {
        this.goodsName = goodsName;
        this.selNum = selNum;
        this.price = price;
        this.phone = phone;
        this.goodsId = goodsId;
        this.channel = channel;
    }
}
