/*
 * Carries one group certification record across a Parcel: company, contact, attachment URLs, state
 * and timestamps. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them. CREATOR is the only path shown here that builds an instance.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//群资料认证
public class GroupDataCertify implements Parcelable {
    public String certifyCode; //认证代码
    /**
     * Uses the same numbering as Group.certifiedstate, from -1 through 3.
     */
    public int certifyState;// 认证状态 -1未申请 0认证中 1认证失败 2已认证 3取消认证
    public String companyName;// 企业名称
    /**
     * Kept as a long number written with writeLong, unlike the string createDate in Group.
     */
    public long createDate;//创建时间
    public String holderCode;// 群主户代码
    public String linker; //联系人
    public String memo; //描述 ---认证失败原因
    public List<String> otherUrl; // 其他资料附件URL地址
    public String sfzUrl;//身份证附件URL地址
    public long updateDate;//修改时间
    public String yyzUrl; //营业执照

    protected GroupDataCertify(Parcel in) {
        certifyCode = in.readString();
        certifyState = in.readInt();
        companyName = in.readString();
        createDate = in.readLong();
        holderCode = in.readString();
        linker = in.readString();
        memo = in.readString();
        // Pairs with writeStringList in writeToParcel. A null list is written as a length of -1
        // and comes back as null, not as an empty list.
        otherUrl = in.createStringArrayList();
        sfzUrl = in.readString();
        updateDate = in.readLong();
        yyzUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certifyCode);
        dest.writeInt(certifyState);
        dest.writeString(companyName);
        dest.writeLong(createDate);
        dest.writeString(holderCode);
        dest.writeString(linker);
        dest.writeString(memo);
        dest.writeStringList(otherUrl);
        dest.writeString(sfzUrl);
        dest.writeLong(updateDate);
        dest.writeString(yyzUrl);
    }

    public static final Creator<GroupDataCertify> CREATOR = new Creator<GroupDataCertify>() {
        @Override
        public GroupDataCertify createFromParcel(Parcel in) {
            return new GroupDataCertify(in);
        }

        @Override
        public GroupDataCertify[] newArray(int size) {
            return new GroupDataCertify[size];
        }
    };
}
