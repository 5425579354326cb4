/*
 * Holds one freight listing as a list row: an infoId, freight type, load and unload places with
 * codes, names and double coordinates, price, delivery date, issue time and status, distance and
 * truck requirements. Getters for place names, addresses, remark and the two text truck
 * requirements return "" in place of null or empty, while the id, codes and freight type come back
 * raw. Unlike YlyyDetailBean, it does not extend RopResult and keeps coordinates as doubles and
 * issue time as a long. The three requirement setters return this so they can be chained, while
 * every other setter returns void.
 */
package com.telrazo.ixlebex.ylyy.bean;

import android.text.TextUtils;

public class YlyyListBean {

    /**
     * Has no counterpart in YlyyDetailBean. It is returned raw and may be null.
     */
    private String infoId;
    private String freightType;
    /**
     * Doubles, so missing coordinates read 0.0 rather than null and need no parsing.
     */
    private double loadLongitude;
    private double loadLatitude;
    private String loadProvinceCode;
    private String loadProvinceName;
    private String loadCityCode;
    private String loadCityName;
    private String loadRegionCode;
    private String loadRegionName;
    private String loadAddress;
    private double unloadLongitude;
    private double unloadLatitude;
    private String unloadProvinceCode;
    private String unloadProvinceName;
    private String unloadCityCode;
    private String unloadCityName;
    private String unloadRegionCode;
    private String unloadRegionName;
    private String unloadAddress;
    private double freightUnitPrice;
    private long   deliverDate;
    private String remark;
    /**
     * A long here but a String in YlyyDetailBean. No unit is fixed in this class.
     */
    private long   issueTime;
    private int    issueStatus;
    /**
     * Primitive, so an absent distance reads 0.0, the same as a real zero.
     */
    private double distance;
    private String truckLengthRequirement;
    private String truckStructureRequirement;
    /**
     * Reads 0 when never set. This class gives no meaning to the values.
     */
    private int    plateNumberRequirement;

    public String getInfoId() {
        // Returned raw with no fallback, so this may be null.
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * @return 托运类型
     */
    public String getFreightType() {
        return freightType;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public double getLoadLongitude() {
        return loadLongitude;
    }

    public void setLoadLongitude(double loadLongitude) {
        this.loadLongitude = loadLongitude;
    }

    public double getLoadLatitude() {
        return loadLatitude;
    }

    public void setLoadLatitude(double loadLatitude) {
        this.loadLatitude = loadLatitude;
    }

    public String getLoadProvinceCode() {
        return loadProvinceCode;
    }

    public void setLoadProvinceCode(String loadProvinceCode) {
        this.loadProvinceCode = loadProvinceCode;
    }

    public String getLoadProvinceName() {
        // TextUtils.isEmpty covers both null and "". So null gives "", "" gives "", and a
        // non-empty name is returned unchanged.
        return TextUtils.isEmpty(loadProvinceName) ? "" : loadProvinceName;
    }

    public void setLoadProvinceName(String loadProvinceName) {
        // Stores the value unchanged; only the getter replaces null with "".
        this.loadProvinceName = loadProvinceName;
    }

    public String getLoadCityCode() {
        return loadCityCode;
    }

    public void setLoadCityCode(String loadCityCode) {
        this.loadCityCode = loadCityCode;
    }

    public String getLoadCityName() {
        return TextUtils.isEmpty(loadCityName) ? "" : loadCityName;
    }

    public void setLoadCityName(String loadCityName) {
        this.loadCityName = loadCityName;
    }

    public String getLoadRegionCode() {
        return loadRegionCode;
    }

    public void setLoadRegionCode(String loadRegionCode) {
        this.loadRegionCode = loadRegionCode;
    }

    public String getLoadRegionName() {
        return TextUtils.isEmpty(loadRegionName) ? "" : loadRegionName;
    }

    public void setLoadRegionName(String loadRegionName) {
        this.loadRegionName = loadRegionName;
    }

    public String getLoadAddress() {
        return TextUtils.isEmpty(loadAddress) ? "" : loadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public double getUnloadLongitude() {
        // Returns the stored double directly, with no parsing, unlike the String coordinate
        // getters in YlyyDetailBean.
        return unloadLongitude;
    }

    public void setUnloadLongitude(double unloadLongitude) {
        this.unloadLongitude = unloadLongitude;
    }

    public double getUnloadLatitude() {
        return unloadLatitude;
    }

    public void setUnloadLatitude(double unloadLatitude) {
        this.unloadLatitude = unloadLatitude;
    }

    public String getUnloadProvinceCode() {
        return unloadProvinceCode;
    }

    public void setUnloadProvinceCode(String unloadProvinceCode) {
        this.unloadProvinceCode = unloadProvinceCode;
    }

    public String getUnloadProvinceName() {
        return TextUtils.isEmpty(unloadProvinceName) ? "" : unloadProvinceName;
    }

    public void setUnloadProvinceName(String unloadProvinceName) {
        this.unloadProvinceName = unloadProvinceName;
    }

    public String getUnloadCityCode() {
        return unloadCityCode;
    }

    public void setUnloadCityCode(String unloadCityCode) {
        this.unloadCityCode = unloadCityCode;
    }

    public String getUnloadCityName() {
        return TextUtils.isEmpty(unloadCityName) ? "" : unloadCityName;
    }

    public void setUnloadCityName(String unloadCityName) {
        this.unloadCityName = unloadCityName;
    }

    public String getUnloadRegionCode() {
        return unloadRegionCode;
    }

    public void setUnloadRegionCode(String unloadRegionCode) {
        this.unloadRegionCode = unloadRegionCode;
    }

    public String getUnloadRegionName() {
        return TextUtils.isEmpty(unloadRegionName) ? "" : unloadRegionName;
    }

    public void setUnloadRegionName(String unloadRegionName) {
        this.unloadRegionName = unloadRegionName;
    }

    public String getUnloadAddress() {
        // A missing address yields "", so the result is never null.
        return TextUtils.isEmpty(unloadAddress) ? "" : unloadAddress;
    }

    public void setUnloadAddress(String unloadAddress) {
        this.unloadAddress = unloadAddress;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getFreightUnitPrice() {
        return freightUnitPrice;
    }

    public void setFreightUnitPrice(double freightUnitPrice) {
        this.freightUnitPrice = freightUnitPrice;
    }

    public long getDeliverDate() {
        return deliverDate;
    }

    public void setDeliverDate(long deliverDate) {
        this.deliverDate = deliverDate;
    }

    public String getRemark() {
        // A null or empty remark becomes "", so the result is never null.
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getIssueTime() {
        // Returns the stored long, which is 0 when never set.
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public int getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(int issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getTruckStructureRequirement() {
        // Same empty-string fallback as the place-name getters.
        return TextUtils.isEmpty(truckStructureRequirement) ? "" : truckStructureRequirement;
    }

    /**
     * Returning this allows chaining, for example
     * bean.setTruckStructureRequirement(a).setTruckLengthRequirement(b).setPlateNumberRequirement(2),
     * where all three calls update the same instance.
     */
    public YlyyListBean setTruckStructureRequirement(String truckStructureRequirement) {
        this.truckStructureRequirement = truckStructureRequirement;
        return this;
    }

    public String getTruckLengthRequirement() {
        return TextUtils.isEmpty(truckLengthRequirement) ? "" : truckLengthRequirement;
    }

    /**
     * Chainable like the structure setter, and it stores the value unchanged, null included.
     */
    public YlyyListBean setTruckLengthRequirement(String truckLengthRequirement) {
        this.truckLengthRequirement = truckLengthRequirement;
        return this;
    }

    public int getPlateNumberRequirement() {
        return plateNumberRequirement;
    }

    /**
     * Chainable too, and it accepts any int without a range check.
     */
    public YlyyListBean setPlateNumberRequirement(int plateNumberRequirement) {
        this.plateNumberRequirement = plateNumberRequirement;
        return this;
    }

}
