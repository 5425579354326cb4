/*
 * Describes one vehicle configuration list, such as lengths, tonnages or plate colours: a config
 * type, a version and an ordered key-to-name map. The static constants are the config type names
 * the list can have. It is Parcelable, and the map travels by Java serialization.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * 车型对应的信息
 */

public class CheXing implements Parcelable {
    //	1、车长：VehicleLength
    public static final String chechang = "VehicleLength";
    //	2、吨位：VehicleTonnage
    public static final String dunwei = "VehicleTonnage";
    //	3、货箱结构：VehicleConstruct
    public static final String huoxiangjiegou = "VehicleConstruct";
    //	4、车辆品牌：VehicleBrandName
    public static final String pinpai = "VehicleBrandName";
    //功能：VehicleSpecial
    public static final String gongneng = "VehicleSpecial";
    //车牌颜色
    public static final String yanse = "VehiclePlateColor";
    // 货物类型：StockKind
    public static final String goodstype = "StockKind";

    /**
     * Expected to hold one of the constant type names above, e.g. "VehicleLength".
     */
    public String commonConfigType;//String 配置类型(app配置类型)(非空)
    public String versionNumber;//String 版本号(非空)
    /**
     * LinkedHashMap keeps the keys in insertion order, so lists built from it show entries in the
     * order they were added.
     */
    public LinkedHashMap<String, String> keyAndName;//String   key-中⽂名称(⾮空)

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commonConfigType);
        dest.writeString(versionNumber);
        // The map goes through Java serialization, which keeps its LinkedHashMap type and entry
        // order.
        dest.writeSerializable(keyAndName);
    }

    public CheXing() {
    }

    /**
     * Reads the two strings and then the map, in writeToParcel order.
     */
    private CheXing(Parcel in) {
        commonConfigType = in.readString();
        versionNumber = in.readString();
        // Unchecked cast of the deserialized map; a null map comes back as null.
        keyAndName = (LinkedHashMap<String, String>) in.readSerializable();
    }

    public static Creator<CheXing> CREATOR = new Creator<CheXing>() {
        @Override
        public CheXing createFromParcel(Parcel source) {
            return new CheXing(source);
        }

        @Override
        public CheXing[] newArray(int size) {
            return new CheXing[size];
        }
    };
}
