/*
 * Represents an administrative region (province, city or county) with its codes, statistics, child
 * regions and coordinates. It parcels fourteen fields in a fixed order, and the child list is
 * written recursively as City objects. A second constructor builds a partial City from a NewCity
 * record.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.db2.NewCity;

import java.util.List;

/**
 * 城市实体类
 */

public class City implements Parcelable {

    //	城市Code
    public String regionCode;
    //	城市名称
    public String regionName;
    //	城市类型 （1：省，2：市，3：区县）
    public String regionLevel;
    //	父级编码
    public String parentCode;
    //	面积大小
    public double regionArea;
    //	区县人口
    public double regionPopulation;
    //	邮编
    public String regionPostCode;
    //	区号
    public String regionPhoneCode;
    //	城市信息描述
    public String regionMemo;
    //父级城市名字，只作货翻译城市名字用
    public String parentName;
    //	英文名称
    public String nickName;
    //某地区的下级行政区域
    public List<City> city;

    /**
     * Plain doubles, so unset coordinates are 0.0 rather than null.
     */
    public double latitude;
    public double longitude;

    public City() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeString(regionLevel);
        dest.writeString(parentCode);
        dest.writeDouble(regionArea);
        dest.writeDouble(regionPopulation);
        dest.writeString(regionPostCode);
        dest.writeString(regionPhoneCode);
        dest.writeString(regionMemo);
        dest.writeString(parentName);
        dest.writeString(nickName);
        // writeList records each element's class, so child Cities are written recursively with
        // their own writeToParcel; a null list writes a marker.
        dest.writeList(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Reads in the same order writeToParcel writes; the child list sits between nickName and
     * latitude.
     */
    private City(Parcel in) {
        regionCode = in.readString();
        regionName = in.readString();
        regionLevel = in.readString();
        parentCode = in.readString();
        regionArea = in.readDouble();
        regionPopulation = in.readDouble();
        regionPostCode = in.readString();
        regionPhoneCode = in.readString();
        regionMemo = in.readString();
        parentName = in.readString();
        nickName = in.readString();
        // Uses City's class loader to rebuild the nested children; a null list comes back as null.
        city = in.readArrayList(City.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * Copies only code, name, coordinates, parent name and nickname, so regionLevel, parentCode,
     * the statistics and the child list keep their defaults.
     */
    public City(NewCity c) {
        // String concatenation turns NewCity's regionCode into text, e.g. 110100 becomes "110100".
        this.regionCode = c.regionCode+"";
        this.regionName = c.regionName;
        this.latitude = c.latitude;
        this.longitude = c.longitude;
        this.parentName = c.parentName;
        this.nickName = c.nickName;
    }
}
