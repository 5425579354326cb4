/*
 * Holds a contract number and its HTML text taken from a RopResult response, and carries both
 * through a Parcel in a fixed order.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class OilCardContract extends RopResult implements Parcelable
{
    @SerializedName("contractnum")
    public String contractNum;
    @SerializedName("html")
    public String html;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.contractNum);
        dest.writeString(this.html);
    }

    /**
     * Reads contractNum and then html, matching writeToParcel. This is the only constructor, and
     * inherited RopResult fields are not restored.
     */
    protected OilCardContract(Parcel in)
    {
        this.contractNum = in.readString();
        this.html = in.readString();
    }

    public static final Creator<OilCardContract> CREATOR = new Creator<OilCardContract>()
    {
        @Override
        public OilCardContract createFromParcel(Parcel source)
        {
            return new OilCardContract(source);
        }

        @Override
        public OilCardContract[] newArray(int size)
        {
            return new OilCardContract[size];
        }
    };
}
