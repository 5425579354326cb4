/*
 * Collects the parameters for a certification request, such as licence, ID photos, plate number
 * and vehicle size, and makes them Parcelable. writeToParcel writes sixteen fields, fourteen
 * strings and two ints, in a fixed order that the Parcel constructor reads back in the same order.
 * Fields inherited from BaseRequestCondition are not written here, so they are not restored from a
 * parcel.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证接口传参
 */

public class CertifyRequestCondition extends BaseRequestCondition implements Parcelable {
//    p_certifycode    Y    String    认证对象编码
//    p_drivinglicence    Y    String    驾驶证
//    p_headportrait    Y    String    头像
//    p_idcode    Y    String    身份证编码
//    p_otherurl    Y    String    其他证件
//    p_platenumbers    Y    String    车牌号
//    p_runlicence    Y    String    行驶证

    public String certifycode;
    /**
     * Each string field may be null; writeString and readString carry null through unchanged.
     */
    public String drivinglicence;
    public String headportrait;
    public String idcode;
    public String otherurl;
    public String platenumbers;
    public String runlicence;
    public String username;
    public String idcardFrontPhoto;
    public String idcardBackPhoto;
    /**
     * construct and length are ints, so an unset value parcels as 0 rather than null.
     */
    public int construct;
    public int length;
    public String vp1;
    public String vp2;
    public String roadlicence;
    public String roadlicenceurl;

    public CertifyRequestCondition() {
    }

    /**
     * Order must match writeToParcel exactly; inserting a field in only one of the two methods
     * shifts every later read.
     */
    protected CertifyRequestCondition(Parcel in) {
        certifycode = in.readString();
        drivinglicence = in.readString();
        headportrait = in.readString();
        idcode = in.readString();
        otherurl = in.readString();
        platenumbers = in.readString();
        runlicence = in.readString();
        username = in.readString();
        idcardFrontPhoto = in.readString();
        idcardBackPhoto = in.readString();
        // The two ints sit between idcardBackPhoto and vp1 in both methods, and readInt must land
        // on exactly the position writeInt used.
        construct = in.readInt();
        length = in.readInt();
        vp1 = in.readString();
        vp2 = in.readString();
        roadlicence = in.readString();
        roadlicenceurl = in.readString();
    }

    public static final Creator<CertifyRequestCondition> CREATOR = new Creator<CertifyRequestCondition>() {
        @Override
        public CertifyRequestCondition createFromParcel(Parcel in) {
            return new CertifyRequestCondition(in);
        }

        @Override
        public CertifyRequestCondition[] newArray(int size) {
            return new CertifyRequestCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout, and the Parcel constructor reads the same sixteen positions
        // in this order.
        dest.writeString(certifycode);
        dest.writeString(drivinglicence);
        dest.writeString(headportrait);
        dest.writeString(idcode);
        dest.writeString(otherurl);
        dest.writeString(platenumbers);
        dest.writeString(runlicence);
        dest.writeString(username);
        dest.writeString(idcardFrontPhoto);
        dest.writeString(idcardBackPhoto);
        // Written with writeInt, matching readInt in the constructor.
        dest.writeInt(construct);
        dest.writeInt(length);
        dest.writeString(vp1);
        dest.writeString(vp2);
        dest.writeString(roadlicence);
        dest.writeString(roadlicenceurl);
    }
}
