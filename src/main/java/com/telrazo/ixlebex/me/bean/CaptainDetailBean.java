package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车队长记录（CaptainBean）里的详情部分，随 CaptainBean 一起打包。
 */
public class CaptainDetailBean implements Parcelable {

    public CaptainDetailBean() {
    }

    protected CaptainDetailBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptainDetailBean> CREATOR = new Creator<CaptainDetailBean>() {
        @Override
        public CaptainDetailBean createFromParcel(Parcel in) {
            return new CaptainDetailBean(in);
        }

        @Override
        public CaptainDetailBean[] newArray(int size) {
            return new CaptainDetailBean[size];
        }
    };
}
