/*
 * Carries eight private fields with getters and setters and passes them between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR is how the platform reaches that constructor. A field added to one side must
 * be added to the other at the same position.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptainBean implements Parcelable {


    private String plateNumber;
    private String captainName;
    private String captainMobile;
    private String captainCode;
    private int state;
    private CaptainDetailBean detailDTO;
    private String id;

    private String vehicleId;
    /**
     * The only constructor reads from a Parcel, so code outside this package and its subclasses
     * gets instances through CREATOR.
     */
    protected CaptainBean(Parcel in) {
        plateNumber = in.readString();
        captainName = in.readString();
        captainMobile = in.readString();
        captainCode = in.readString();
        state = in.readInt();
        // The nested bean is read with its own class loader so its class can be resolved;
        // writeParcelable at the other end records that class along with the data.
        detailDTO = in.readParcelable(CaptainDetailBean.class.getClassLoader());
        id = in.readString();
        vehicleId=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plateNumber);
        dest.writeString(captainName);
        dest.writeString(captainMobile);
        dest.writeString(captainCode);
        dest.writeInt(state);
        // The flags are passed through unchanged to the nested bean.
        dest.writeParcelable(detailDTO, flags);
        dest.writeString(id);
        dest.writeString(vehicleId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires a public static field with this name; newArray lets typed arrays be
     * rebuilt.
     */
    public static final Creator<CaptainBean> CREATOR = new Creator<CaptainBean>() {
        @Override
        public CaptainBean createFromParcel(Parcel in) {
            return new CaptainBean(in);
        }

        @Override
        public CaptainBean[] newArray(int size) {
            return new CaptainBean[size];
        }
    };

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCaptainName() {
        return captainName;
    }

    public void setCaptainName(String captainName) {
        this.captainName = captainName;
    }

    public String getCaptainMobile() {
        return captainMobile;
    }

    public void setCaptainMobile(String captainMobile) {
        this.captainMobile = captainMobile;
    }

    public String getCaptainCode() {
        return captainCode;
    }

    public void setCaptainCode(String captainCode) {
        this.captainCode = captainCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public CaptainDetailBean getDetailDTO() {
        return detailDTO;
    }

    public void setDetailDTO(CaptainDetailBean detailDTO) {
        this.detailDTO = detailDTO;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
