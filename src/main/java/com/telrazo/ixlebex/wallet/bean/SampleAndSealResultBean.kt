/*
 * Describes one result with a type flag, a title, a count and a list of code and name entries, and
 * makes the whole object Parcelable. The nested list is written and read through
 * SampleAndSealList's own parcelling.
 */
package com.telrazo.ixlebex.wallet.bean

import android.os.Parcel
import android.os.Parcelable

class SampleAndSealResultBean ():Parcelable{

    var sealSampleType: Int = 0            //区分是签章还是单字



    var title: String? = null

    var num: Int=0

    var qrCodeScanList: List<SampleAndSealList>?=null

    /**
     * Must mirror writeToParcel: type, title, num, then the typed list. A list written as null
     * comes back as null, not as an empty list.
     */
    constructor(parcel: Parcel) : this() {
        sealSampleType = parcel.readInt()
        title = parcel.readString()
        num = parcel.readInt()
        qrCodeScanList = parcel.createTypedArrayList(SampleAndSealList.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sealSampleType)
        parcel.writeString(title)
        parcel.writeInt(num)
        parcel.writeTypedList(qrCodeScanList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SampleAndSealResultBean> {
        override fun createFromParcel(parcel: Parcel): SampleAndSealResultBean {
            return SampleAndSealResultBean(parcel)
        }

        override fun newArray(size: Int): Array<SampleAndSealResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
