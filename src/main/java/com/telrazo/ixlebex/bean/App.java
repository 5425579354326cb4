/*
 * Holds one application entry's code, name, secret, description, type, kind, state, limit and
 * access address as nine strings that can be passed as a Parcelable.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class App implements Parcelable {

    public static final Creator<App> CREATOR = new Creator<App>() {

        @Override
        public App createFromParcel(final Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(final int size) {
            return new App[size];
        }
    };

    public String oaccessurl; // 接入地址
    public String oappcode; // 应用代码
    public String oappdesc; // 应用描述
    public String oappkind; // 应用种类
    public String oappname; // 应用名称
    public String oappsecret; // 应用的秘钥
    public String oapptype; // 应用类型
    public String olimitnum;
    public String oappstate; // 应用状态

    /**
     * Leaves all nine fields null.
     */
    public App(){
        super();
    }

    /**
     * This constructor is private, so parcels reach it only through CREATOR. It reads in
     * writeToParcel's order (code, name, secret, desc, type, kind, state, limit, access address),
     * which differs from the field declaration order.
     */
    private App(final Parcel source) {
        this.oappcode = source.readString();
        this.oappname = source.readString();
        this.oappsecret = source.readString();
        this.oappdesc = source.readString();
        this.oapptype = source.readString();
        this.oappkind = source.readString();
        this.oappstate = source.readString();
        this.olimitnum = source.readString();
        this.oaccessurl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any of the nine strings may be null; writeString records the null and readString returns it
     * as null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.oappcode);
        dest.writeString(this.oappname);
        dest.writeString(this.oappsecret);
        dest.writeString(this.oappdesc);
        dest.writeString(this.oapptype);
        dest.writeString(this.oappkind);
        dest.writeString(this.oappstate);
        dest.writeString(this.olimitnum);
        dest.writeString(this.oaccessurl);
    }
}
