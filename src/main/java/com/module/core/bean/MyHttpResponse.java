/*
 * Holds a response's code, msg and info, and can be passed through a Parcel. The default
 * constructor presets code 0 with a generic "request failed, please retry later" message and an
 * empty info string.
 */
package com.module.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抽象 post请求反馈类
 */
public class MyHttpResponse implements Parcelable {
    public int code;
    public String msg, info;

    public MyHttpResponse() {
        code = 0;
        msg = "请求错误，请稍后重试！";
        info = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order code, msg, info, and the Parcel constructor must read
        // them in that same order.
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(info);
    }

    private MyHttpResponse(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        info = in.readString();
    }

    public static final Creator<MyHttpResponse> CREATOR = new Creator<MyHttpResponse>() {
        public MyHttpResponse createFromParcel(Parcel in) {
            return new MyHttpResponse(in);
        }

        public MyHttpResponse[] newArray(int size) {
            return new MyHttpResponse[size];
        }
    };
}
