/*
 * Collects a driver's qualification record: identity and licence image URLs, the ID number and its
 * review state, plate numbers, vehicle construction and length, timestamps, the overall
 * certification state and road licence data. It is parceled for passing between Android
 * components. writeToParcel and the protected Parcel constructor share one order, in which
 * construct and length come after idcardBackPhoto rather than where they are declared, so any new
 * field must be placed identically in both.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverCertify implements Parcelable {

    /** 司机资质编码 */
    public String certifyCode;

    /** 司机编码 */
    public String userCode;

    /** 司机名 */
    public String userName;

    /** 头像URL */
    public String headPortrait;

    /** 驾驶证URL */
    public String drivingLicence;

    /** 营运证URL */
    public String runLicence;

    /** 其它资质URL */
    public String otherUrl;

    /**线路的长度*/
    public int length;
    /**
     * 车辆构造：0 其他，1货车，2牵引车，3挂车 4 半挂车
     */
    public int construct;

    /** 创建时间 */
    public long createDate;

    /** 认证日期 */
    public long updateDate;

    /** 资质状态 0 未认证，1 待审核，2 已认证 */
    public int certifyState;

    /** 备注 */
    public String memo;

    /** 身份证号 */
    public String idCode;

    /** 身份认证状态 0 未认证，1 待审核，2 已认证 */
    public int idCodeState;

    /** 车牌号 */
    public String plateNumbers;

    /** 身份证正面 url */
    public String idcardFrontPhoto;

    /** 身份证背面 url */
    public String idcardBackPhoto;

    /** 车辆数字标识 */
    public String vp1;

    public String vp2;

    /**道路资质证*/
    public String roadlicence;

    /**道路资质证审核存放的路径*/
    public String roadlicenceurl;

    /**
     * Leaves every field at its default, with null strings and zero numbers, so certifyState and
     * idCodeState start at 0.
     */
    public DriverCertify() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings, longs and ints are interleaved here. A mismatch with the reader would, for
        // instance, make readLong at createDate consume string bytes and misalign every value
        // after it.
        dest.writeString(this.certifyCode);
        dest.writeString(this.userCode);
        dest.writeString(this.userName);
        dest.writeString(this.headPortrait);
        dest.writeString(this.drivingLicence);
        dest.writeString(this.runLicence);
        dest.writeString(this.otherUrl);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        // certifyState and idCodeState travel as raw ints, so values outside the documented 0 to 2
        // range are carried through unchanged.
        dest.writeInt(this.certifyState);
        dest.writeString(this.memo);
        dest.writeString(this.idCode);
        dest.writeInt(this.idCodeState);
        dest.writeString(this.plateNumbers);
        dest.writeString(this.idcardFrontPhoto);
        dest.writeString(this.idcardBackPhoto);
        // construct and length are written after the ID photos, and the constructor reads them at
        // the same point.
        dest.writeInt(this.construct);
        dest.writeInt(this.length);
        dest.writeString(this.vp1);
        dest.writeString(this.vp2);
        dest.writeString(this.roadlicence);
        dest.writeString(this.roadlicenceurl);
    }

    protected DriverCertify(Parcel in) {
        this.certifyCode = in.readString();
        this.userCode = in.readString();
        this.userName = in.readString();
        this.headPortrait = in.readString();
        this.drivingLicence = in.readString();
        this.runLicence = in.readString();
        this.otherUrl = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.certifyState = in.readInt();
        this.memo = in.readString();
        this.idCode = in.readString();
        this.idCodeState = in.readInt();
        this.plateNumbers = in.readString();
        this.idcardFrontPhoto = in.readString();
        this.idcardBackPhoto = in.readString();
        this.construct = in.readInt();
        this.length = in.readInt();
        this.vp1 = in.readString();
        this.vp2 = in.readString();
        this.roadlicence = in.readString();
        this.roadlicenceurl = in.readString();
    }

    /**
     * Android finds this field by name; createFromParcel calls the protected constructor, and
     * newArray returns arrays filled with nulls.
     */
    public static final Creator<DriverCertify> CREATOR = new Creator<DriverCertify>() {
        @Override
        public DriverCertify createFromParcel(Parcel source) {
            return new DriverCertify(source);
        }

        @Override
        public DriverCertify[] newArray(int size) {
            return new DriverCertify[size];
        }
    };
}
