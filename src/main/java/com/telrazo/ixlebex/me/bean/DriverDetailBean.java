/*
 * Carries the detail part of a driver record (state, plate, driver contact and document images)
 * and is parceled as a field inside DriverBean. Its only constructor reads from a Parcel, so
 * instances come from CREATOR or from code in this package or in subclasses.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverDetailBean implements Parcelable{
    private int state;//状态
    private String plateNumber;//车牌号
    private String driverName;//司机姓名
    private String driverMobile;//司机电话

    private List<String> bizImages;//营运证照片
    private String entrustContractUrl;//授权合同照片
    private String vehicleSheetUrl;//行驶证照片

    /**
     * Reads in the order plate, name, mobile, contract URL, sheet URL, state, image list, which is
     * not the declaration order; writeToParcel follows the same sequence, and the two must stay in
     * step.
     */
    protected DriverDetailBean(Parcel in) {
        plateNumber = in.readString();
        driverName = in.readString();
        driverMobile = in.readString();
        entrustContractUrl = in.readString();
        vehicleSheetUrl = in.readString();
        state = in.readInt();
        bizImages = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(plateNumber);
        parcel.writeString(driverName);
        parcel.writeString(driverMobile);

        parcel.writeString(entrustContractUrl);
        parcel.writeString(vehicleSheetUrl);
        parcel.writeInt(state);
        parcel.writeList(bizImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DriverBean's readParcelable call uses this to rebuild the nested detail object.
     */
    public static final Creator<DriverDetailBean> CREATOR = new Creator<DriverDetailBean>() {
        @Override
        public DriverDetailBean createFromParcel(Parcel in) {
            return new DriverDetailBean(in);
        }

        @Override
        public DriverDetailBean[] newArray(int size) {
            return new DriverDetailBean[size];
        }
    };

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getEntrustContractUrl() {
        return entrustContractUrl;
    }

    public void setEntrustContractUrl(String entrustContractUrl) {
        this.entrustContractUrl = entrustContractUrl;
    }

    public String getVehicleSheetUrl() {
        return vehicleSheetUrl;
    }

    public void setVehicleSheetUrl(String vehicleSheetUrl) {
        this.vehicleSheetUrl = vehicleSheetUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public List<String> getBizImages() {
        return bizImages;
    }

    public void setBizImages(List<String> bizImages) {
        this.bizImages = bizImages;
    }
}
