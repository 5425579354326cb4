/*
 * Holds sales, company and site codes and names, a phone, an int type and a QR link parsed from
 * JSON through @SerializedName keys. The class is marked @Deprecated, so the compiler warns
 * wherever it is still used. Its Parcelable support writes the fields in a fixed order that the
 * Parcel constructor reads back the same way.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

@Deprecated
public class OilSele extends RopResult implements Parcelable
{
    @SerializedName("oilsalescode")
    public String oilSalesCode;
    @SerializedName("oilsalesname")
    public String oilSalesName;
    @SerializedName("oilsalesphone")
    public String oilSalesPhone;
    @SerializedName("oilcompanycode")
    public String oilCompanyCode;
    @SerializedName("oilcompanyname")
    public String oilCompanyName;
    @SerializedName("oilsitecode")
    public String oilSiteCode;
    @SerializedName("oilsitename")
    public String oilSiteName;
    /**
     * oilSalesType is an int, and nothing in this class gives meaning to its values.
     */
    @SerializedName("oilsalestype")
    public int oilSalesType;
    @SerializedName("qrurl")
    public String qrUrl;


    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes seven strings, then the int type, then qrUrl. Because the int sits between strings,
     * the reader must call readInt at exactly the eighth slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.oilSalesCode);
        dest.writeString(this.oilSalesName);
        dest.writeString(this.oilSalesPhone);
        dest.writeString(this.oilCompanyCode);
        dest.writeString(this.oilCompanyName);
        dest.writeString(this.oilSiteCode);
        dest.writeString(this.oilSiteName);
        dest.writeInt(this.oilSalesType);
        dest.writeString(this.qrUrl);
    }

    /**
     * A public no-argument constructor for parsers and manual creation.
     */
    public OilSele()
    {
    }

    /**
     * Mirrors writeToParcel field for field; the inherited RopResult fields are not carried
     * through the Parcel.
     */
    protected OilSele(Parcel in)
    {
        this.oilSalesCode = in.readString();
        this.oilSalesName = in.readString();
        this.oilSalesPhone = in.readString();
        this.oilCompanyCode = in.readString();
        this.oilCompanyName = in.readString();
        this.oilSiteCode = in.readString();
        this.oilSiteName = in.readString();
        this.oilSalesType = in.readInt();
        this.qrUrl = in.readString();
    }

    /**
     * Android finds this CREATOR by name when it unparcels an OilSele.
     */
    public static final Parcelable.Creator<OilSele> CREATOR = new Parcelable.Creator<OilSele>()
    {
        @Override
        public OilSele createFromParcel(Parcel source)
        {
            return new OilSele(source);
        }

        @Override
        public OilSele[] newArray(int size)
        {
            return new OilSele[size];
        }
    };
}
