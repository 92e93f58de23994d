/*
 * Parcelable booking order passed between screens. The Parcel constructor reads the four strings
 * in exactly the order writeToParcel writes them, so adding or reordering a field means changing
 * both together.
 */
package com.galnelor.aino.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约订单
 */
public class Order implements Parcelable {
    public String bookId;//订单ID
    public String name;//套餐名称
    public String state;//订单状态 1:未支付 2:已支付 3:已体检 4:待体检 5:已关闭
    public String timeStamp;//体检日期，秒级时间戳

    public Order() {
    }

    protected Order(Parcel in) {
        bookId = in.readString();
        name = in.readString();
        state = in.readString();
        timeStamp = in.readString();
    }

    /**
     * Rebuilds Orders, and arrays of them, from a Parcel, such as an Intent extra or a typed list.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(name);
        dest.writeString(state);
        dest.writeString(timeStamp);
    }
}
