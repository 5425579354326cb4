/*
 * Carries one user's Alipay account, bank type, number and name, contact details, certification
 * state and timestamps as a Parcelable result object. writeToParcel and the Parcel constructor
 * share a single field order that must stay aligned.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class WangShangBean extends RopResult implements Parcelable{

    //用户Code
    public String userCode;
    //支付宝账号
    public String zfbid;
    //银行类型
    public String bankEnum;
    //银行账号
    public String bankNo;
    //银行名称
    public String bankName;
    //联系人名字
    public String linkMen;
    //联系号码
    public String linkPhone;
    //邮箱地址
    public String emailAddress;
    //认证状态
    public int certifyState;
    //创建时间
    public long createTime;
    //修改时间
    public long updateTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be inserted at
     * the same position in both places.
     */
    protected WangShangBean(Parcel in) {
        userCode = in.readString();
        zfbid = in.readString();
        bankEnum = in.readString();
        bankNo = in.readString();
        bankName = in.readString();
        linkMen = in.readString();
        linkPhone = in.readString();
        emailAddress = in.readString();
        certifyState = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    public WangShangBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCode);
        dest.writeString(zfbid);
        dest.writeString(bankEnum);
        dest.writeString(bankNo);
        dest.writeString(bankName);
        dest.writeString(linkMen);
        dest.writeString(linkPhone);
        dest.writeString(emailAddress);
        dest.writeInt(certifyState);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to rebuild instances through the protected Parcel constructor and
     * to allocate typed arrays.
     */
    public static final Creator<WangShangBean> CREATOR = new Creator<WangShangBean>() {
        @Override
        public WangShangBean createFromParcel(Parcel in) {
            return new WangShangBean(in);
        }

        @Override
        public WangShangBean[] newArray(int size) {
            return new WangShangBean[size];
        }
    };
}
