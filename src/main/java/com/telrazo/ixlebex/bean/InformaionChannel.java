/*
 * Holds a news channel's code and name and passes them through a Parcel. The protected constructor
 * reads the two strings in the order writeToParcel writes them.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

//资讯频道
public class InformaionChannel extends RopResult implements Parcelable {
    public String channelcode; //频道代码
    public String channelname; //频道名称

    /**
     * Reached through CREATOR here. Swapping the two reads would put the name into channelcode.
     */
    protected InformaionChannel(Parcel in) {
        channelcode = in.readString();
        channelname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelcode);
        dest.writeString(channelname);
    }

    public static final Creator<InformaionChannel> CREATOR = new Creator<InformaionChannel>() {
        @Override
        public InformaionChannel createFromParcel(Parcel in) {
            return new InformaionChannel(in);
        }

        @Override
        public InformaionChannel[] newArray(int size) {
            return new InformaionChannel[size];
        }
    };
}
