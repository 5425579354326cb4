/*
 * Models an oil-card wallet account parsed from JSON. It holds two balance strings, binding and
 * signing flags, a count, an account number, a long amount, a link and a state. Being Parcelable,
 * writeToParcel and the Parcel constructor must keep the same field order and the same types, or
 * every later value is misread.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class OilCardWallet extends RopResult implements Parcelable
{
    public String accbal;
    public String frzamt;
    @SerializedName("bindcard")
    public boolean bindCard;
    public int count;
    @SerializedName("issign")
    public boolean isSign;
    @SerializedName("oilaccnum")
    public String oilaccNum;
    /**
     * This amount is a long, unlike the String balances above.
     */
    @SerializedName("oilmoneyamount")
    public long oilMoneyAmount;
    @SerializedName("readurl")
    public String readUrl;
    @SerializedName("state")
    public int state;

    @Override
    public int describeContents()
    {
        return 0;
    }
    public OilCardWallet()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.accbal);
        dest.writeString(this.frzamt);
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.bindCard ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeByte(this.isSign ? (byte) 1 : (byte) 0);
        dest.writeString(this.oilaccNum);
        dest.writeLong(this.oilMoneyAmount);
        dest.writeString(this.readUrl);
        dest.writeInt(this.state);
    }

    /**
     * Reads with the matching type at each step: string, string, byte, int, byte, string, long,
     * string, int. Reading one slot with the wrong type would shift every field after it.
     */
    protected OilCardWallet(Parcel in)
    {
        this.accbal = in.readString();
        this.frzamt = in.readString();
        this.bindCard = in.readByte() != 0;
        this.count = in.readInt();
        this.isSign = in.readByte() != 0;
        this.oilaccNum = in.readString();
        this.oilMoneyAmount = in.readLong();
        this.readUrl = in.readString();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<OilCardWallet> CREATOR = new Parcelable.Creator<OilCardWallet>()
    {
        @Override
        public OilCardWallet createFromParcel(Parcel source)
        {
            return new OilCardWallet(source);
        }

        @Override
        public OilCardWallet[] newArray(int size)
        {
            return new OilCardWallet[size];
        }
    };
}
