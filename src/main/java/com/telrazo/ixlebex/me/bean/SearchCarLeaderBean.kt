/*
 * Holds one broker search result, with code, name, mobile, vehicle count and an all flag, as a
 * plain Parcelable that is not a RopStatusResult. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them, so both must change together.
 */
package com.telrazo.ixlebex.me.bean

import android.os.Parcel
import android.os.Parcelable

class SearchCarLeaderBean : Parcelable {
    var driverCaptainCode: String? = ""  // 经纪人code
    var driverCaptainName: String? = "" //经纪人名称
    var driverCaptainMobile: String? = "" //经纪人电话
    var vehicleCount: Int = 0 //车辆数
    var all: Boolean = false

    constructor()

    constructor(parcel: Parcel) : this() {
        driverCaptainCode = parcel.readString()
        driverCaptainName = parcel.readString()
        driverCaptainMobile = parcel.readString()
        vehicleCount = parcel.readInt()
        // A byte of 1 written for true comes back as true, and any non-zero byte reads as true.
        all = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverCaptainCode)
        parcel.writeString(driverCaptainName)
        parcel.writeString(driverCaptainMobile)
        parcel.writeInt(vehicleCount)
        parcel.writeByte(if (all) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework looks this companion up by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<SearchCarLeaderBean> {
        override fun createFromParcel(parcel: Parcel): SearchCarLeaderBean {
            return SearchCarLeaderBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchCarLeaderBean?> {
            return arrayOfNulls(size)
        }
    }
}
