/*
 * A Parcelable list entry whose fields are all non-null. The parcel constructor reads one int and
 * then four strings, in the same order writeToParcel writes them. Any string that comes back null
 * is replaced with an empty string, so the fields never hold null.
 */
package com.telrazo.ixlebex.me.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description ：挂靠申请实体类
 */
class ApplyListBean(): Parcelable {
    var id: Int = 0
    var vehiclePlateNumber: String = ""
    var driverName: String = ""
    var driverMobile: String = ""
    var applyTime: String = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // The elvis fallback is needed because readString returns String? while the field is a
        // non-null String.
        vehiclePlateNumber = parcel.readString() ?: ""
        driverName = parcel.readString() ?: ""
        driverMobile = parcel.readString() ?: ""
        applyTime = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(vehiclePlateNumber)
        parcel.writeString(driverName)
        parcel.writeString(driverMobile)
        parcel.writeString(applyTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplyListBean> {
        override fun createFromParcel(parcel: Parcel): ApplyListBean {
            return ApplyListBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplyListBean?> {
            return arrayOfNulls(size)
        }
    }
}
