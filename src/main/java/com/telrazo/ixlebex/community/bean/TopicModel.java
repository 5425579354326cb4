package com.telrazo.ixlebex.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡友说话题：编号、标题和背景渐变色（"#开始色-#结束色"）。
 */
public class TopicModel implements Parcelable {

    public int id;
    public String title;
    /** 例如 "#4078F5-#A59BFE" */
    public String bgColor;

    public TopicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.bgColor);
    }

    protected TopicModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.bgColor = in.readString();
    }

    public static final Creator<TopicModel> CREATOR = new Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel source) {
            return new TopicModel(source);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };
}
