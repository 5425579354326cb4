/*
 * Carries a company's descriptive strings (address, code, description, name, phone, scope,
 * creation date, region, contact and logo) so Android can pass them between components as a
 * Parcelable. writeToParcel and the private Parcel constructor walk the same eleven String fields
 * in the same order. CREATOR is the only route to that constructor, so rebuilding an object
 * depends on both sides keeping that order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业信息
 */
public class Company implements Parcelable {


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must equal the read order in Company(Parcel); adding a field to one
        // list and not the other shifts every later string.
        dest.writeString(companyAddr);
        dest.writeString(companyCode);
        dest.writeString(companyDesc);
        dest.writeString(companyName);
        dest.writeString(companyPhone);
        dest.writeString(companyScope);
        dest.writeString(createDate);
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeString(linkMan);
        dest.writeString(logo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Company(){

    }

    private Company(Parcel dest){
        companyAddr = dest.readString();
        companyCode = dest.readString();
        companyDesc = dest.readString();
        companyName = dest.readString();
        companyPhone = dest.readString();
        companyScope = dest.readString();
        createDate = dest.readString();
        regionCode = dest.readString();
        regionName = dest.readString();
        linkMan = dest.readString();
        logo = dest.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Company objects; newArray only
     * allocates, so every slot starts as null.
     */
    public static Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    /** 公司地址 */
    public String companyAddr;

    /** 公司编码 */
    public String companyCode;

    /** 公司描述 */
    public String companyDesc;

    /** 公司名 */
    public String companyName;

    /** 公司电话 */
    public String companyPhone;

    /** 公司业务范围 */
    public String companyScope;

    /** 公司创建时间 */
    public String createDate;

    /** 公司所在地区编码 */
    public String regionCode;

    /**公司所在地区名称*/
    public String regionName;

    /**公司联系人*/
    public String linkMan;

    /**公司logo*/
    public String logo;


}
