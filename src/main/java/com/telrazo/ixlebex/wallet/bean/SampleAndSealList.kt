/*
 * Carries a code and name pair as a Parcelable, so it can be written into and rebuilt from an
 * Android Parcel.
 */
package com.telrazo.ixlebex.wallet.bean

import android.os.Parcel
import android.os.Parcelable

class SampleAndSealList  ():Parcelable{

    var code: String? = null
    var name: String?=null
    /**
     * Reads the fields back in the same order that writeToParcel writes them, code then name;
     * changing one order without the other swaps the values.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform and SampleAndSealResultBean look up this object by the name CREATOR when they
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<SampleAndSealList> {
        override fun createFromParcel(parcel: Parcel): SampleAndSealList {
            return SampleAndSealList(parcel)
        }

        override fun newArray(size: Int): Array<SampleAndSealList?> {
            return arrayOfNulls(size)
        }
    }
}
