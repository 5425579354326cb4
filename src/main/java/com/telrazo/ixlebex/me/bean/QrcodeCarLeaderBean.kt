/*
 * Holds one broker record, with code, name, mobile, vehicle count and an isAll flag, as a
 * RopStatusResult that can also travel through an Android Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so a new field must go at the same
 * position in both.
 */
package com.telrazo.ixlebex.me.bean

import android.os.Parcel
import android.os.Parcelable
import com.telrazo.net.RopStatusResult

class QrcodeCarLeaderBean : RopStatusResult, Parcelable {
    var driverCaptainCode: String? = ""  // 经纪人code
    var driverCaptainName: String? = "" //经纪人名称
    var driverCaptainMobile: String? = "" //经纪人电话
    var vehicleCount: Int = 0 //车辆数
    var isAll: Boolean = false

    constructor() {}

    constructor(parcel: Parcel) : this() {
        driverCaptainCode = parcel.readString()
        driverCaptainName = parcel.readString()
        driverCaptainMobile = parcel.readString()
        vehicleCount = parcel.readInt()
        // The Boolean is stored as one byte, so any non-zero byte reads back as true.
        isAll = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverCaptainCode)
        parcel.writeString(driverCaptainName)
        parcel.writeString(driverCaptainMobile)
        parcel.writeInt(vehicleCount)
        parcel.writeByte(if (isAll) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework rebuilds instances through this companion, which must be named
     * CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<QrcodeCarLeaderBean> {
        override fun createFromParcel(parcel: Parcel): QrcodeCarLeaderBean {
            return QrcodeCarLeaderBean(parcel)
        }

        override fun newArray(size: Int): Array<QrcodeCarLeaderBean?> {
            return arrayOfNulls(size)
        }
    }
}
