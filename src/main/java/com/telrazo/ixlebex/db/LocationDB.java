package com.telrazo.ixlebex.db;

import com.ixlebex.amap.MyAmapLocation;

/**
 * 上报失败时暂存的一条定位（经纬度为度，locateTime 为秒），下次启动主页面时补传后删除。
 */
public class LocationDB {

    private Long id;
    private String userCode;
    private double latitude;
    private double longitude;
    private long locateTime;

    public LocationDB() {
    }

    public LocationDB(Long id) {
        this.id = id;
    }

    public LocationDB(Long id, String userCode, double latitude, double longitude, long locateTime) {
        this.id = id;
        this.userCode = userCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locateTime = locateTime;
    }

    /**
     * 由定位结果生成一条记录。
     */
    public static LocationDB convertLocation(MyAmapLocation location, String userCode) {
        LocationDB locationDB = new LocationDB();
        locationDB.userCode = userCode;
        locationDB.latitude = location.latitude_d;
        locationDB.longitude = location.longitude_d;
        locationDB.locateTime = location.locateTime;
        return locationDB;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }
}
