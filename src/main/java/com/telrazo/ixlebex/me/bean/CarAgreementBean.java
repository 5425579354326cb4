/*
 * Adds four string fields to RopStatusResult and makes them Parcelable. The Parcel constructor and
 * writeToParcel handle only these four, in the same order, so anything held by RopStatusResult is
 * not part of the parcel written here.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopStatusResult;

public class CarAgreementBean extends RopStatusResult implements Parcelable {


    private String pactAgencyFundCode;
    private String pactAgencyFundUrl;
    private String pactVehicleRegisterCode;
    private String pactVehicleRegisterUrl;



    /**
     * Reads are positional: the order must mirror writeToParcel below, or values land in the wrong
     * fields.
     */
    protected CarAgreementBean(Parcel in) {
        pactAgencyFundCode = in.readString();
        pactAgencyFundUrl = in.readString();
        pactVehicleRegisterCode = in.readString();
        pactVehicleRegisterUrl = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the constructor above reads back.
        dest.writeString(pactAgencyFundCode);
        dest.writeString(pactAgencyFundUrl);
        dest.writeString(pactVehicleRegisterCode);
        dest.writeString(pactVehicleRegisterUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only route to the protected constructor from outside the package and subclasses.
     */
    public static final Creator<CarAgreementBean> CREATOR = new Creator<CarAgreementBean>() {
        @Override
        public CarAgreementBean createFromParcel(Parcel in) {
            return new CarAgreementBean(in);
        }

        @Override
        public CarAgreementBean[] newArray(int size) {
            return new CarAgreementBean[size];
        }
    };

    public String getPactAgencyFundCode() {
        return pactAgencyFundCode;
    }

    public void setPactAgencyFundCode(String pactAgencyFundCode) {
        this.pactAgencyFundCode = pactAgencyFundCode;
    }

    public String getPactAgencyFundUrl() {
        return pactAgencyFundUrl;
    }

    public void setPactAgencyFundUrl(String pactAgencyFundUrl) {
        this.pactAgencyFundUrl = pactAgencyFundUrl;
    }

    public String getPactVehicleRegisterCode() {
        return pactVehicleRegisterCode;
    }

    public void setPactVehicleRegisterCode(String pactVehicleRegisterCode) {
        this.pactVehicleRegisterCode = pactVehicleRegisterCode;
    }

    public String getPactVehicleRegisterUrl() {
        return pactVehicleRegisterUrl;
    }

    public void setPactVehicleRegisterUrl(String pactVehicleRegisterUrl) {
        this.pactVehicleRegisterUrl = pactVehicleRegisterUrl;
    }
}
