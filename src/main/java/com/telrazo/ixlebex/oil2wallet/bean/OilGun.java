/*
 * Holds one oil gun record: equipment, site and rep codes, a site name, a character and discharge
 * string, a memo, a QR link, two long timestamps and a state. The record is parsed from JSON
 * through @SerializedName keys and passed between components as a Parcelable. Its write and read
 * methods mirror each other field by field.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

public class OilGun extends RopResult implements Parcelable
{
    @SerializedName("oilequipmentcode")
    public String oilEquipmentCode;
    @SerializedName("oilsitecode")
    public String oilSiteCode;
    @SerializedName("oilsitename")
    public String oilSiteName;
    @SerializedName("oilrepcode")
    public String oilRepCode;
    @SerializedName("oilcharacter")
    public String oilCharacter;
    @SerializedName("discharge")
    public String discharge;
    @SerializedName("equipmentmemo")
    public String equipmentMemo;
    @SerializedName("qrurl")
    public String qrUrl;
    /**
     * createTime and updateTime are kept as the raw long values the JSON gives, with no conversion
     * here.
     */
    @SerializedName("createtime")
    public long createTime;
    @SerializedName("updatetime")
    public long updateTime;
    @SerializedName("state")
    public int state;

    /**
     * A public no-argument constructor for parsers and manual creation, alongside the Parcel
     * constructor.
     */
    public OilGun()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes eight strings, then two longs, then an int, and the Parcel constructor reads them
     * back in that exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.oilEquipmentCode);
        dest.writeString(this.oilSiteCode);
        dest.writeString(this.oilSiteName);
        dest.writeString(this.oilRepCode);
        dest.writeString(this.oilCharacter);
        dest.writeString(this.discharge);
        dest.writeString(this.equipmentMemo);
        dest.writeString(this.qrUrl);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.state);
    }

    /**
     * This must mirror writeToParcel. Inserting or moving a field in only one of the two would
     * misread every value after it.
     */
    protected OilGun(Parcel in)
    {
        this.oilEquipmentCode = in.readString();
        this.oilSiteCode = in.readString();
        this.oilSiteName = in.readString();
        this.oilRepCode = in.readString();
        this.oilCharacter = in.readString();
        this.discharge = in.readString();
        this.equipmentMemo = in.readString();
        this.qrUrl = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.state = in.readInt();
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild OilGun objects from a Parcel;
     * newArray sizes the array for typed array reads.
     */
    public static final Parcelable.Creator<OilGun> CREATOR = new Parcelable.Creator<OilGun>()
    {
        @Override
        public OilGun createFromParcel(Parcel source)
        {
            return new OilGun(source);
        }

        @Override
        public OilGun[] newArray(int size)
        {
            return new OilGun[size];
        }
    };
}
