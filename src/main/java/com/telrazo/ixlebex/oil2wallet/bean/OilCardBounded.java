/*
 * Describes one bound oil card. It is filled from JSON, where each @SerializedName maps a
 * lowercase key to a camel-case field. It implements Parcelable so it can travel between Android
 * components. writeToParcel and the Parcel constructor must list the same fields in the same
 * order, so a new field has to be added to both at the same position.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class OilCardBounded extends RopResult implements Parcelable
{
    @SerializedName("cardnum")
    public String cardNum;
    @SerializedName("logoimg")
    public String logoImg;
    @SerializedName("supplyname")
    public String supplyName;
    @SerializedName("carddesc")
    public String cardDesc;
    public int status;
    @SerializedName("statusdesc")
    public String statusDesc;
    @SerializedName("nickname")
    public String nickName;

    /**
     * Builds a label of the form supplier(last four digits) - nickname. For example, supplyName
     * "A", cardNum "6228001234" and nickName "car" give "A(1234) - car". It throws if cardNum is
     * null or shorter than four characters, and a null supplyName or nickName shows up as the text
     * null.
     */
    public String getOilcardDesc()
    {
        return supplyName + "(" + cardNum.substring(cardNum.length() - 4) + ") - " + nickName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.cardNum);
        dest.writeString(this.logoImg);
        dest.writeString(this.supplyName);
        dest.writeString(this.cardDesc);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.nickName);
    }

    /**
     * A public no-argument constructor for parsers and for code that fills the fields by hand.
     */
    public OilCardBounded()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The inherited RopResult
     * fields are neither written nor read, so they are not kept through a Parcel.
     */
    protected OilCardBounded(Parcel in)
    {
        this.cardNum = in.readString();
        this.logoImg = in.readString();
        this.supplyName = in.readString();
        this.cardDesc = in.readString();
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.nickName = in.readString();
    }

    public static final Creator<OilCardBounded> CREATOR = new Creator<OilCardBounded>()
    {
        @Override
        public OilCardBounded createFromParcel(Parcel source)
        {
            return new OilCardBounded(source);
        }

        @Override
        public OilCardBounded[] newArray(int size)
        {
            return new OilCardBounded[size];
        }
    };
}
