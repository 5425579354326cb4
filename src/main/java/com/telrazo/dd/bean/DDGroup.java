/*
 * Holds one group's descriptive fields, including holder, region and certification details, and
 * copies them through an Android Parcel. Plain strings go through writeString and readString. The
 * Boolean and Integer fields go through writeValue and readValue, so they can be null on both
 * sides. writeToParcel and the protected Parcel constructor handle the same sixteen values in the
 * same order, and CREATOR calls that constructor.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DDGroup implements Parcelable {

    public String appCode;
    /**
     * Boxed Boolean, so null is a legal value distinct from false. Code that unboxes it into a
     * boolean throws NullPointerException when it is null.
     */
    public Boolean certified;
    public String companyCode;
    public String createDate;
    public String groupCode;
    public String groupName;
    public String groupDesc;
    public String groupLogoURL;
    public String holderCode;
    public String holderName;
    public String regionCode;
    public String regionName;
    public Boolean needconfirm;
    public String certifyFile;
    /**
     * Boxed Integer with the same null rule as certified. Nothing in this class limits its range.
     */
    public Integer certifiedstate;
    public String certifyMemo;

    public DDGroup() {
    }

    /**
     * Sets only companyCode. Every other field, boxed ones included, starts as null.
     */
    public DDGroup(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * Assigns all sixteen fields directly with no checks, so null arguments are stored as given.
     */
    public DDGroup(String appCode, Boolean certified, String companyCode, String createDate, String groupCode,
                   String groupName, String groupDesc, String groupLogoURL, String holderCode, String holderName,
                   String regionCode, String regionName, Boolean needconfirm, String certifyFile,
                   Integer certifiedstate, String certifyMemo) {
        this.appCode = appCode;
        this.certified = certified;
        this.companyCode = companyCode;
        this.createDate = createDate;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.groupLogoURL = groupLogoURL;
        this.holderCode = holderCode;
        this.holderName = holderName;
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.needconfirm = needconfirm;
        this.certifyFile = certifyFile;
        this.certifiedstate = certifiedstate;
        this.certifyMemo = certifyMemo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Returns the boxed value as stored, which may be null. A caller that writes if
     * (getCertified()) must handle the null case first.
     */
    public Boolean getCertified() {
        return certified;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupLogoURL() {
        return groupLogoURL;
    }

    public void setGroupLogoURL(String groupLogoURL) {
        this.groupLogoURL = groupLogoURL;
    }

    public String getHolderCode() {
        return holderCode;
    }

    public void setHolderCode(String holderCode) {
        this.holderCode = holderCode;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Boolean getNeedconfirm() {
        return needconfirm;
    }

    public void setNeedconfirm(Boolean needconfirm) {
        this.needconfirm = needconfirm;
    }

    public String getCertifyFile() {
        return certifyFile;
    }

    public void setCertifyFile(String certifyFile) {
        this.certifyFile = certifyFile;
    }

    public Integer getCertifiedstate() {
        return certifiedstate;
    }

    public void setCertifiedstate(Integer certifiedstate) {
        this.certifiedstate = certifiedstate;
    }

    public String getCertifyMemo() {
        return certifyMemo;
    }

    public void setCertifyMemo(String certifyMemo) {
        this.certifyMemo = certifyMemo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appCode);
        // writeValue writes a type tag before the value, so a null certified is written as a null
        // marker. readValue then restores null rather than false.
        dest.writeValue(this.certified);
        dest.writeString(this.companyCode);
        dest.writeString(this.createDate);
        dest.writeString(this.groupCode);
        dest.writeString(this.groupName);
        dest.writeString(this.groupDesc);
        dest.writeString(this.groupLogoURL);
        dest.writeString(this.holderCode);
        dest.writeString(this.holderName);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
        dest.writeValue(this.needconfirm);
        dest.writeString(this.certifyFile);
        // Uses writeValue for the same reason, so a null certifiedstate does not become 0 after
        // the round trip.
        dest.writeValue(this.certifiedstate);
        dest.writeString(this.certifyMemo);
    }

    /**
     * Reads in the same order writeToParcel writes. Adding a field means inserting the matching
     * write and read at the same position on both sides.
     */
    protected DDGroup(Parcel in) {
        this.appCode = in.readString();
        // The cast is needed because readValue returns Object. A null written at the other end
        // comes back as null.
        this.certified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.companyCode = in.readString();
        this.createDate = in.readString();
        this.groupCode = in.readString();
        this.groupName = in.readString();
        this.groupDesc = in.readString();
        this.groupLogoURL = in.readString();
        this.holderCode = in.readString();
        this.holderName = in.readString();
        this.regionCode = in.readString();
        this.regionName = in.readString();
        this.needconfirm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.certifyFile = in.readString();
        // Read with readValue and cast back to Integer, mirroring the tagged write of
        // certifiedstate.
        this.certifiedstate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.certifyMemo = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a group from a parcel and newArray to size typed
     * arrays of it.
     */
    public static final Parcelable.Creator<DDGroup> CREATOR = new Parcelable.Creator<DDGroup>() {
        @Override
        public DDGroup createFromParcel(Parcel source) {
            return new DDGroup(source);
        }

        @Override
        public DDGroup[] newArray(int size) {
            return new DDGroup[size];
        }
    };
}
