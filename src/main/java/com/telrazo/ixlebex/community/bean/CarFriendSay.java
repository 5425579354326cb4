/*
 * Carries one post's data (author, text, images, location, counters and topic) and lets it pass
 * between Android components as a Parcelable. CREATOR rebuilds an instance through the protected
 * Parcel constructor. That constructor must read the fields in exactly the order writeToParcel
 * writes them, because a Parcel stores no field names. The parcel order differs from the
 * declaration order, so a new field needs its write and read calls at matching positions in both
 * methods.
 */
package com.telrazo.ixlebex.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

import java.util.ArrayList;
import java.util.List;

public class CarFriendSay extends RopResult implements Parcelable {
    public long id;
    public String creatorCode;
    public String creatorName;
    public String creatorLogo;
    public int creatorType;
    public String content;
    public long createTime;
    public List<String> imageUrls;
    public String address, lon, lat;//发帖地址，经纬度
    public int shareCn;//分享数量
    public int commentCn;//评论数量
    public int approvalCn;//赞的数量
    public long distance;//距离
    public TopicModel subject;
    public boolean isapproval;
    ArrayList<String> list;


    public static final Creator<CarFriendSay> CREATOR = new Creator<CarFriendSay>() {
        @Override
        public CarFriendSay createFromParcel(Parcel in) {
            return new CarFriendSay(in);
        }

        @Override
        public CarFriendSay[] newArray(int size) {
            return new CarFriendSay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(creatorCode);
        parcel.writeString(creatorName);
        parcel.writeString(creatorLogo);
        parcel.writeInt(creatorType);
        parcel.writeString(content);
        parcel.writeStringList(imageUrls);
        parcel.writeLong(createTime);
        parcel.writeInt(shareCn);
        parcel.writeInt(commentCn);
        parcel.writeInt(approvalCn);
        parcel.writeParcelable(subject, i);
        // The boolean is stored as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (isapproval ? 1 : 0));
        parcel.writeString(lon);
        parcel.writeString(lat);
        parcel.writeString(address);
        parcel.writeLong(distance);
    }

    protected CarFriendSay(Parcel in) {
        id = in.readLong();
        creatorCode = in.readString();
        creatorName = in.readString();
        creatorLogo = in.readString();
        creatorType = in.readInt();
        content = in.readString();
        imageUrls = in.createStringArrayList();
        createTime = in.readLong();
        shareCn = in.readInt();
        commentCn = in.readInt();
        approvalCn = in.readInt();
        // TopicModel's class loader is passed so the nested Parcelable can be resolved while
        // unparcelling.
        subject = in.readParcelable(TopicModel.class.getClassLoader());
        isapproval = in.readByte() != 0;
        lon = in.readString();
        lat = in.readString();
        address = in.readString();
        distance = in.readLong();

    }
}
