/*
 * Request object extending BaseRequestCondition with six public string fields, made Parcelable so
 * it can be passed between components. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and only these six are written, not any fields of the superclass.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

public class CarLeaderCertifyBean extends BaseRequestCondition implements Parcelable {


    public String certifyCode;
    public String headPortrait;
    public String idCode;
    public String userName;
    public String idCardFrontPhoto;
    public String idCardBackPhoto;


    /**
     * Lets callers build the object field by field before sending it.
     */
    public CarLeaderCertifyBean() {
    }

    /**
     * Field order here must match writeToParcel exactly, since reads are positional.
     */
    protected CarLeaderCertifyBean(Parcel in) {
        certifyCode = in.readString();
        headPortrait = in.readString();
        idCode = in.readString();
        userName = in.readString();
        idCardFrontPhoto = in.readString();
        idCardBackPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certifyCode);
        dest.writeString(headPortrait);
        dest.writeString(idCode);
        dest.writeString(userName);
        dest.writeString(idCardFrontPhoto);
        dest.writeString(idCardBackPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static field through which the platform rebuilds instances and typed arrays.
     */
    public static final Creator<CarLeaderCertifyBean> CREATOR = new Creator<CarLeaderCertifyBean>() {
        @Override
        public CarLeaderCertifyBean createFromParcel(Parcel in) {
            return new CarLeaderCertifyBean(in);
        }

        @Override
        public CarLeaderCertifyBean[] newArray(int size) {
            return new CarLeaderCertifyBean[size];
        }
    };
}
