/*
 * Describes a group with its company, holder, region, logo and certification data. It is written
 * to a Parcel in a fixed field order, and CREATOR reads it back in that same order. The two
 * booleans travel as ints, with 0 meaning true and 1 meaning false. toTalk builds a group-type
 * Talk from these fields, and its one-argument overload takes the target from the holder's code
 * and name.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Group implements Parcelable {
    public String appCode; //appCode
    /**
     * Written to the Parcel as 0 when true and 1 when false. createFromParcel maps only 0 back to
     * true.
     */
    public boolean certified = false; //(true/0 已认证标识/false/空/null/1 未认证)
    public String companyCode; //企业代码
    public String createDate; //创建时间
    public String groupCode; //群组代码
    public String groupName; //群组名称
    public String groupDesc; //群组描述
    public String groupLogoURL; //logo地址
    public String holderCode; //群主户代码
    public String holderName; //群主户名称
    public String regionCode; //地区代码
    public String regionName; //地区名称
    public boolean needconfirm = false; //(true/0 需要确认/false/空/null/1 不需要确认)
    public String certifyFile;//认证附件名称

    /**
     * Travels through the Parcel, but no constructor here sets it, so it stays 0 unless it is
     * assigned directly.
     */
    public int certifiedstate; //认证状态 -1未申请 0认证中 1认证失败 2已认证 3取消认证
    public String certifyMemo;//认证失败原因
    public String companyMember;//组员剩余名额

    public Group() {
    }

    /**
     * Sets only the group code. Every other field keeps its default: null, false or 0.
     */
    public Group(String code) {
        groupCode = code;
    }

    /**
     * certified and needconfirm arrive as Boolean and are unboxed into primitive fields, so both
     * must be non-null or the assignment throws a NullPointerException. certifiedstate,
     * certifyMemo and companyMember are left at their defaults.
     */
    public Group(String appCode, Boolean certified, String companyCode, String createDate, String groupCode, String groupName,
                 String groupDesc, String groupLogoURL, String holderCode, String holderName, String regionCode, String regionName,
                 Boolean needconfirm, String certifyFile) {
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
    }

    public static Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }

        @Override
        public Group createFromParcel(Parcel source) {
            Group item = new Group();
            item.appCode = source.readString();
            // Any int other than 0 gives false, so 1 and any other stray value both read as not
            // certified.
            item.certified = source.readInt() == 0;
            item.companyCode = source.readString();
            item.createDate = source.readString();
            item.groupCode = source.readString();
            item.groupName = source.readString();
            item.groupDesc = source.readString();
            item.groupLogoURL = source.readString();
            item.holderCode = source.readString();
            item.holderName = source.readString();
            item.regionCode = source.readString();
            item.regionName = source.readString();
            item.needconfirm = source.readInt() == 0;
            item.certifyFile = source.readString();

            // These three fields follow certifyFile on both sides. A new field must be appended at
            // the same position in writeToParcel and here.
            item.certifiedstate = source.readInt();
            item.certifyMemo = source.readString();
            item.companyMember = source.readString();

            return item;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appCode);
        // 0 stands for true, matching the comparison in createFromParcel.
        dest.writeInt(certified ? 0 : 1);
        dest.writeString(companyCode);
        dest.writeString(createDate);
        dest.writeString(groupCode);
        dest.writeString(groupName);
        dest.writeString(groupDesc);
        dest.writeString(groupLogoURL);
        dest.writeString(holderCode);
        dest.writeString(holderName);
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeInt(needconfirm ? 0 : 1);
        dest.writeString(certifyFile);

        dest.writeInt(certifiedstate);
        dest.writeString(certifyMemo);
        dest.writeString(companyMember);
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Boxes the primitive field, so the result is never null.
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

    /**
     * Fills a new Talk from this group: the target code comes from the caller, while the name,
     * logo, certification flag, description and company code come from the group. targetUserType
     * takes the caller's type, and the Talk type is always the group type.
     */
    public Talk toTalk(String mycode, String targetcode, int type, String prix) {
        Talk talk = new Talk();
        talk.myCode = mycode;
        talk.targetCode = targetcode;
        // With prefix "North" and groupName "Team", the target name becomes "North-Team". A null
        // or empty prefix leaves just "Team".
        if (TextUtils.isEmpty(prix)) {
            talk.targetName = groupName;
        } else {
            talk.targetName = prix + "-" + groupName;
        }
        talk.targetLogo = groupLogoURL;
        talk.type = Talk.GROUP_TYPE;

        talk.renzheng = certified;
        talk.lastMessage = groupDesc;
        talk.targetCmpCode = companyCode;

        talk.targetUserType = type;
        talk.type = Talk.GROUP_TYPE;
        // The two times come from separate clock reads, so they can differ by a millisecond.
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * Targets the group holder: holderCode becomes the target code, 2 the user type, and
     * holderName the name prefix. An empty or null holderName therefore falls back to the bare
     * group name.
     */
    public Talk toTalk(String mycode) {
        return toTalk(mycode, holderCode, 2, holderName);
    }

}
