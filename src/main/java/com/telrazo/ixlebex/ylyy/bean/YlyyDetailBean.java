/*
 * Holds one freight listing's full detail in a result object that extends RopResult: company, load
 * and unload places with codes, names and coordinates, contact, truck requirements, price, dates
 * and status. Setters store values unchanged. Getters for place names, addresses, truck
 * requirements and remark turn a null or empty field into "", so callers of those getters get a
 * non-null string. Code fields, coordinates, company fields, contact fields, freight type and
 * issue time are returned raw and may be null, and the primitive fields read 0 when never set.
 */
package com.telrazo.ixlebex.ylyy.bean;

import android.text.TextUtils;

import com.telrazo.net.RopResult;

public class YlyyDetailBean extends RopResult {

    private String companyCode;
    private String companyName;
    private String companyLogoUrl;
    private String freightType;
    /**
     * Coordinates are kept as text here, unlike the double coordinates in YlyyListBean. Numeric
     * use needs parsing, and Double.parseDouble throws on a null or empty value.
     */
    private String loadLongitude;
    private String loadLatitude;
    private String loadProvinceCode;
    private String loadProvinceName;
    private String loadCityCode;
    private String loadCityName;
    private String loadRegionCode;
    private String loadRegionName;
    private String loadAddress;
    /**
     * Same text form as the load coordinates, with the same parsing caveat.
     */
    private String unloadLongitude;
    private String unloadLatitude;
    private String unloadProvinceCode;
    private String unloadProvinceName;
    private String unloadCityCode;
    private String unloadCityName;
    private String unloadRegionCode;
    private String unloadRegionName;
    private String unloadAddress;
    /**
     * Primitive, so an absent value reads as 0.0 and cannot be told apart from a real zero
     * distance.
     */
    private double distance;
    private String freightContactName;   //联系人名称
    private String freightContactMobile; //联系人电话
    private String truckStructureRequirement;  //车型结构要求
    private String truckLengthRequirement;  //车长要求
    /**
     * Reads 0 when never set. This class gives no meaning to the individual numbers.
     */
    private int    plateNumberRequirement;  //车牌要求
    /**
     * Stored as a long with no unit or conversion in this class, and reads 0 when absent.
     */
    private long   applyDeadline;  //申请截止日期
    private double freightUnitPrice;  //运价
    private long   deliverDate;  //交货日期
    private String remark;  //备注
    /**
     * Kept as a String here, whereas YlyyListBean holds issueTime as a long, so copying between
     * the two beans needs a conversion.
     */
    private String issueTime;  //发布时间
    private int    issueStatus; // 信息状态


    /**
     * @return 托运类型
     */
    public String getFreightType() {
        // Returned raw, so the result may be null, unlike the name getters below.
        return freightType;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    public String getLoadLongitude() {
        return loadLongitude;
    }

    public void setLoadLongitude(String loadLongitude) {
        this.loadLongitude = loadLongitude;
    }

    public String getLoadLatitude() {
        return loadLatitude;
    }

    public void setLoadLatitude(String loadLatitude) {
        this.loadLatitude = loadLatitude;
    }

    public String getLoadProvinceCode() {
        return loadProvinceCode;
    }

    public void setLoadProvinceCode(String loadProvinceCode) {
        this.loadProvinceCode = loadProvinceCode;
    }

    public String getLoadProvinceName() {
        // TextUtils.isEmpty is true for both null and "". So null gives "", "" gives "", and any
        // other stored name comes back unchanged.
        return TextUtils.isEmpty(loadProvinceName) ? "" : loadProvinceName;
    }

    public void setLoadProvinceName(String loadProvinceName) {
        // Stores the value as given, so the field itself may still hold null. Only the getter
        // substitutes "".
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
        // Same fallback as the name getters, so a missing address yields "" rather than null.
        return TextUtils.isEmpty(loadAddress) ? "" : loadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public String getUnloadLongitude() {
        // Returned as stored text, possibly null, with no parsing done here.
        return unloadLongitude;
    }

    public void setUnloadLongitude(String unloadLongitude) {
        this.unloadLongitude = unloadLongitude;
    }

    public String getUnloadLatitude() {
        return unloadLatitude;
    }

    public void setUnloadLatitude(String unloadLatitude) {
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
        // Empty-string fallback keeps the result non-null, matching getLoadAddress.
        return TextUtils.isEmpty(unloadAddress) ? "" : unloadAddress;
    }

    public void setUnloadAddress(String unloadAddress) {
        this.unloadAddress = unloadAddress;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        // No range check, so negative values are stored as given.
        this.distance = distance;
    }

    public String getFreightContactName() {
        return freightContactName;
    }

    public void setFreightContactName(String freightContactName) {
        this.freightContactName = freightContactName;
    }

    public String getFreightContactMobile() {
        // Returned raw and possibly null, unlike the requirement getters that follow.
        return freightContactMobile;
    }

    public void setFreightContactMobile(String freightContactMobile) {
        this.freightContactMobile = freightContactMobile;
    }

    public String getTruckStructureRequirement() {
        // Same fallback as the place-name getters: null or "" becomes "".
        return TextUtils.isEmpty(truckStructureRequirement) ? "" : truckStructureRequirement;
    }

    public void setTruckStructureRequirement(String truckStructureRequirement) {
        this.truckStructureRequirement = truckStructureRequirement;
    }

    public String getTruckLengthRequirement() {
        // A missing length requirement reads as "" rather than null.
        return TextUtils.isEmpty(truckLengthRequirement) ? "" : truckLengthRequirement;
    }

    public void setTruckLengthRequirement(String truckLengthRequirement) {
        this.truckLengthRequirement = truckLengthRequirement;
    }

    public int getPlateNumberRequirement() {
        return plateNumberRequirement;
    }

    public void setPlateNumberRequirement(int plateNumberRequirement) {
        this.plateNumberRequirement = plateNumberRequirement;
    }

    public long getApplyDeadline() {
        return applyDeadline;
    }

    public void setApplyDeadline(long applyDeadline) {
        this.applyDeadline = applyDeadline;
    }

    public double getFreightUnitPrice() {
        // Primitive double, so an absent price reads 0.0.
        return freightUnitPrice;
    }

    public void setFreightUnitPrice(double freightUnitPrice) {
        this.freightUnitPrice = freightUnitPrice;
    }

    public long getDeliverDate() {
        // Returns the stored long unchanged, which is 0 when the value was never set.
        return deliverDate;
    }

    public void setDeliverDate(long deliverDate) {
        this.deliverDate = deliverDate;
    }

    public String getRemark() {
        // A null or empty remark becomes "", so this never returns null.
        return TextUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIssueTime() {
        // Returns the raw string, which may be null since no fallback is applied.
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public int getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(int issueStatus) {
        // No range check, so any int is accepted and stored.
        this.issueStatus = issueStatus;
    }
}
