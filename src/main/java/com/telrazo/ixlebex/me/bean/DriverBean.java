/*
 * Holds one driver-and-vehicle record with identity, contact, review state, document image lists
 * and a nested detail object, and passes it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * stores values by position and carries no field names. Two records count as equal when their
 * vehicle ID and driver code match. Both equals and hashCode build on that pair, so hash-based
 * collections and list lookups compare on it alone.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverBean implements Parcelable{
    private String vehicleId;//车辆ID
    private String plateNumber;//车牌号
    private String driverName;//司机姓名
    private String driverMobile;//司机电话
    private String driverCode;//司机userid
    private int state;//状态
    /**
     * Nested detail record, parceled through its own CREATOR; it may be null, since
     * writeParcelable and readParcelable carry a null marker.
     */
    private DriverDetailBean detailDTO;//车辆详细
    /** 是否需要维修*/
    private boolean needRepair;
    private String id;
    private boolean isSelected;
    private List<String> certifyFiles;
    private String captainVehicleId;

    private List<String> bizImages;//营运证照片
    private String entrustContractUrl;//授权合同照片
    private String vehicleSheetUrl;//行驶证照片

    private String certifyMemo;//审核不通过原因
    private String stateLabel;//状态标签

    public String getStateLabel() {
        return stateLabel;
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    /**
     * Leaves every field at its default (null, 0 or false) for code that fills the bean through
     * setters.
     */
    public DriverBean() {
    }

    public static int DRIVER_UNAGREE = 1;//未同意的人
    public static int HAS_JOINED = 2;//已经加入车队
    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a read inserted or moved here
     * without the matching write shifts every later value onto the wrong field. Booleans come back
     * from ints, and only 1 means true.
     */
    protected DriverBean(Parcel in) {
        vehicleId = in.readString();
        plateNumber = in.readString();
        driverName = in.readString();
        driverMobile = in.readString();
        driverCode = in.readString();
        state = in.readInt();
        // Passing DriverDetailBean's class loader lets the parcel find that class's CREATOR while
        // unmarshalling.
        detailDTO = in.readParcelable(DriverDetailBean.class.getClassLoader());
        needRepair = in.readInt() == 1;
        id = in.readString();
        isSelected = in.readInt() == 1;
        // readArrayList rebuilds the list that writeList stored, and a null list written there
        // comes back as null.
        certifyFiles = in.readArrayList(String.class.getClassLoader());
        captainVehicleId = in.readString();
        certifyMemo = in.readString();;
        entrustContractUrl = in.readString();
        vehicleSheetUrl = in.readString();
        bizImages = in.readArrayList(String.class.getClassLoader());
        stateLabel = in.readString();
    }

    /**
     * Writes the fields in the same sequence the Parcel constructor reads them, so a new field has
     * to go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vehicleId);
        parcel.writeString(plateNumber);
        parcel.writeString(driverName);
        parcel.writeString(driverMobile);
        parcel.writeString(driverCode);
        parcel.writeInt(state);
        parcel.writeParcelable(detailDTO, i);
        // Booleans are stored as 1 or 0 ints to match the == 1 checks on the read side.
        parcel.writeInt(needRepair ? 1 : 0);
        parcel.writeString(id);
        parcel.writeInt(isSelected ? 1 : 0);
        parcel.writeList(certifyFiles);
        parcel.writeString(captainVehicleId);

        parcel.writeString(certifyMemo);
        parcel.writeString(entrustContractUrl);
        parcel.writeString(vehicleSheetUrl);
        parcel.writeList(bizImages);
        parcel.writeString(stateLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The framework uses this field to rebuild DriverBean objects and arrays from a Parcel.
     */
    public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
        @Override
        public DriverBean createFromParcel(Parcel in) {
            return new DriverBean(in);
        }

        @Override
        public DriverBean[] newArray(int size) {
            return new DriverBean[size];
        }
    };

    public String getPlateNumber() {
        return plateNumber;
    }


    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }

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

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public DriverDetailBean getDetailDTO() {
        return detailDTO;
    }

    public void setDetailDTO(DriverDetailBean detailDTO) {
        this.detailDTO = detailDTO;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public boolean isNeedRepair() {
        return needRepair;
    }

    public void setNeedRepair(boolean needRepair) {
        this.needRepair = needRepair;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<String> getCertifyFiles() {
        return certifyFiles;
    }

    public void setCertifyFiles(List<String> certifyFiles) {
        this.certifyFiles = certifyFiles;
    }

    /**
     * Identity is the string vehicleId + "," + driverCode, so name, state, selection and every
     * other field have no effect on equality. A null part is joined as the text "null": vehicleId
     * "V1" with no driver code gives "V1,null", which equals any other bean with "V1" and a null
     * code. An object that is not a DriverBean goes to Object.equals, which compares identity and
     * so returns false here.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof DriverBean) {
            DriverBean info = (DriverBean) o;
            String id = info.getVehicleId() + "," + info.getDriverCode();
            String id2 = getVehicleId() + "," + getDriverCode();
            return id.equals(id2);
        } else {
            return super.equals(o);
        }
    }

    /**
     * Hashes the same joined key that equals compares, so equal beans always share a hash code; if
     * either method changes, the other must change with it.
     */
    @Override
    public int hashCode() {
        return (getVehicleId() + "," + getDriverCode()).hashCode();
    }

    public String getCaptainVehicleId() {
        return captainVehicleId;
    }

    public void setCaptainVehicleId(String captainVehicleId) {
        this.captainVehicleId = captainVehicleId;
    }

    public String getCertifyMemo() {
        return certifyMemo;
    }

    public void setCertifyMemo(String certifyMemo) {
        this.certifyMemo = certifyMemo;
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

    public List<String> getBizImages() {
        return bizImages;
    }

    public void setBizImages(List<String> bizImages) {
        this.bizImages = bizImages;
    }
}
