package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.community.bean.CarNews;

/**
 * 轮播广告（query.banner 返回的 list 项）。
 * adType 为 "PAGE" 时打开 bannnerLinkUrl 网页，为 "FUNCTION" 时打开 androidSceneValue 指定的页面；
 * forwardType 为 1 时打开头条 headLineRsp。
 */
public class Banner implements Parcelable {

    public int id;
    /** PAGE / FUNCTION */
    public String adType;
    /** 1：头条 */
    public int forwardType;
    /** 广告图片 */
    public String bannerUrl;
    /** 广告链接 */
    public String bannnerLinkUrl;
    /** Android 跳转的类名 */
    public String androidSceneValue;
    /** 头条 */
    public CarNews headLineRsp;

    public Banner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.adType);
        dest.writeInt(this.forwardType);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.bannnerLinkUrl);
        dest.writeString(this.androidSceneValue);
        dest.writeParcelable(this.headLineRsp, flags);
    }

    protected Banner(Parcel in) {
        this.id = in.readInt();
        this.adType = in.readString();
        this.forwardType = in.readInt();
        this.bannerUrl = in.readString();
        this.bannnerLinkUrl = in.readString();
        this.androidSceneValue = in.readString();
        this.headLineRsp = in.readParcelable(CarNews.class.getClassLoader());
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
