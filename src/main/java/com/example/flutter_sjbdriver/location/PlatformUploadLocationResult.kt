package com.example.flutter_sjbdriver.location

import android.os.Parcel
import android.os.Parcelable

import com.hdgq.locationlib.entity.ShippingNoteInfo

/**
 * uploadOrderArgRsp is not written to the parcel, so it is always null on a copy rebuilt from one.
 */
class PlatformUploadLocationResult() : Parcelable {
    // 不参与序列化
    var uploadOrderArgRsp: ShippingNoteInfo? = null

    // 是否可以上传
    var uploadable: Boolean = false

    // 是否可下单
    var orderable: Boolean = false

    // 车牌号
    var plateNumber: String? = null

    // 操作类型
    var operation: Int = 0

    var androidUploadInitArgRsp: UploadInitArgRsp? = null

    /**
     * Reads must follow the exact order of writeToParcel: uploadable, orderable,
     * androidUploadInitArgRsp, plateNumber, operation. Any change must be made on both sides.
     */
    constructor(parcel: Parcel) : this() {
        // A boolean is one byte: 0 reads as false and any other value as true.
        uploadable = parcel.readByte() != 0.toByte()
        orderable = parcel.readByte() != 0.toByte()
        // Comes back null if it was written as null.
        androidUploadInitArgRsp = parcel.readParcelable(UploadInitArgRsp::class.java.classLoader)
        plateNumber = parcel.readString()
        operation = parcel.readInt()
    }

    class UploadInitArgRsp() : Parcelable {
        var appSecurity: String? = null
        var enterpriseSenderCode: String? = null

        /**
         * Must read in the same order as writeToParcel: appSecurity, then enterpriseSenderCode.
         */
        constructor(parcel: Parcel) : this() {
            appSecurity = parcel.readString()
            enterpriseSenderCode = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(appSecurity)
            parcel.writeString(enterpriseSenderCode)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UploadInitArgRsp> {
            override fun createFromParcel(parcel: Parcel): UploadInitArgRsp {
                return UploadInitArgRsp(parcel)
            }

            override fun newArray(size: Int): Array<UploadInitArgRsp?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (uploadable) 1 else 0)
        parcel.writeByte(if (orderable) 1 else 0)
        parcel.writeParcelable(androidUploadInitArgRsp, flags)
        parcel.writeString(plateNumber)
        parcel.writeInt(operation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlatformUploadLocationResult> {
        override fun createFromParcel(parcel: Parcel): PlatformUploadLocationResult {
            return PlatformUploadLocationResult(parcel)
        }

        override fun newArray(size: Int): Array<PlatformUploadLocationResult?> {
            return arrayOfNulls(size)
        }
    }
}
