/*
 * A RopStatusResult response holding an optional list of AuthDetail entries and a total count.
 * Only AuthDetail is Parcelable, so single entries can be passed on, but the outer result cannot.
 */
package com.telrazo.ixlebex.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrazo.net.RopStatusResult

/**
 * description ：授权委托
 */
class AuthListBean : RopStatusResult() {
    /**
     * This stays null until it is assigned, so callers must handle null separately from an empty
     * list.
     */
    var auths: ArrayList<AuthDetail>? = null
    var total = 0

    class AuthDetail() : Parcelable {
        var id: String? = ""
        var authName: String? = ""
        var authTimeString: String? = ""
        var authTime: Long = 0
        var authContent: String? = ""

        /**
         * The read order (id, authName, authTimeString, the long authTime, then authContent) must
         * mirror writeToParcel exactly; moving the readLong would misread both the string and the
         * number fields.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            authName = parcel.readString()
            authTimeString = parcel.readString()
            authTime = parcel.readLong()
            authContent = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(authName)
            parcel.writeString(authTimeString)
            parcel.writeLong(authTime)
            parcel.writeString(authContent)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AuthDetail> {
            override fun createFromParcel(parcel: Parcel): AuthDetail {
                return AuthDetail(parcel)
            }

            override fun newArray(size: Int): Array<AuthDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
