/*
 * Carries a company's profile text, its coordinates and the list of City entries it serves, and
 * copies them through an Android Parcel. writeToParcel and CREATOR.createFromParcel handle the
 * same eleven values in the same order, so a field added to one must be added to the other at the
 * same position. getYeWu turns the city list into one display string.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.City;

import java.util.List;

public class DDCompanyInfo implements Parcelable {

    public String companyCode;
    public String logo;
    public String companyName;
    public String linkMan;
    public String companyPhone;
    public String companyDesc;
    public String companyScope;
    public String companyAddr;
    public double lat;
    public double lon;
    public List<City> bizCitys;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyCode);
        dest.writeString(this.logo);
        dest.writeString(this.companyName);
        dest.writeString(this.linkMan);
        dest.writeString(this.companyPhone);
        dest.writeString(this.companyDesc);
        dest.writeString(this.companyScope);
        dest.writeString(this.companyAddr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        // writeList writes each City as a Parcel value, so City must be a type Parcel can write. A
        // null list is written as a null marker.
        dest.writeList(this.bizCitys);
    }

    /**
     * Builds the result by putting three spaces before each City's regionName, including the first
     * one. For regions A and B it gives "   A   B". A null or empty list gives the empty string,
     * and a null regionName is appended as the text null.
     */
    public String getYeWu(){
        int siZe = bizCitys ==null ? 0 :bizCitys.size();
        String result = "";
        for (int i = 0; i < siZe; i++) {
            result += "   "+bizCitys.get(i).regionName;
        }
        return result;
    }
    public static Parcelable.Creator<DDCompanyInfo> CREATOR = new Parcelable.Creator<DDCompanyInfo>() {
        @Override
        public DDCompanyInfo[] newArray(int size) {
            return new DDCompanyInfo[size];
        }

        @Override
        public DDCompanyInfo createFromParcel(Parcel source) {
            DDCompanyInfo bean = new DDCompanyInfo();
            bean.companyCode = source.readString();
            bean.logo = source.readString();
            bean.companyName= source.readString();
            bean.linkMan= source.readString();
            bean.companyPhone= source.readString();
            bean.companyDesc= source.readString();
            bean.companyScope= source.readString();
            bean.companyAddr= source.readString();
            bean.lat = source.readDouble();
            bean.lon = source.readDouble();
            // readArrayList rebuilds the list written at writeToParcel using City's class loader.
            // A list written as null comes back as null, which getYeWu treats as empty.
            bean.bizCitys = source.readArrayList(City.class.getClassLoader());
            return bean;
        }
    };
}
