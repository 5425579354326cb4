/*
 * Holds one news item's title, time, id, image link, type, page link, summary and label, and
 * implements Parcelable so it can be passed between Android components. The Parcel constructor
 * reads the eight values in the same order writeToParcel writes them: two strings around a long,
 * then five strings. Reordering or inserting a value in one method but not the other shifts every
 * later value.
 */
package com.telrazo.ixlebex.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class CarNews extends RopResult implements Parcelable {
    public String newsTitle;//标题
    public long newsTime;// 时间
    public String newsID;//id
    public String newsFirstImageUrl;//图片链接
    public String newsType;
    public String newsUrl;//网页跳转链接
    public String summary;//内容摘要
    public String label;//新闻类型


    protected CarNews(Parcel in) {
        newsTitle = in.readString();
        newsTime = in.readLong();
        newsID = in.readString();
        newsFirstImageUrl = in.readString();
        newsType = in.readString();
        newsUrl = in.readString();
        summary = in.readString();
        label = in.readString();
    }

    public static final Creator<CarNews> CREATOR = new Creator<CarNews>() {
        @Override
        public CarNews createFromParcel(Parcel in) {
            return new CarNews(in);
        }

        @Override
        public CarNews[] newArray(int size) {
            return new CarNews[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(newsTitle);
        parcel.writeLong(newsTime);
        parcel.writeString(newsID);
        parcel.writeString(newsFirstImageUrl);
        parcel.writeString(newsType);
        parcel.writeString(newsUrl);
        parcel.writeString(summary);
        parcel.writeString(label);
    }
}
