/*
 * A RopStatusResult response that can also be passed as a Parcelable; it carries one code and URL
 * pair plus a list of nested VehicleRegister entries, each with its own code and URL pair. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them (two strings,
 * then the list), or values shift into the wrong fields. Only the three declared fields are
 * written, so an unparceled copy holds whatever RopStatusResult's no-argument constructor sets for
 * inherited state.
 */
package com.telrazo.ixlebex.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrazo.net.RopStatusResult

/**
 * description ：申请免责协议实体类
 */
class ApplyAgreementBean() : RopStatusResult(), Parcelable {

    var pactAgencyFundCode: String? = ""
    var pactAgencyFundUrl: String? = ""
    var pactVehicleRegisterInfos: ArrayList<VehicleRegister>? = null

    constructor(parcel: Parcel) : this() {
        pactAgencyFundCode = parcel.readString()
        pactAgencyFundUrl = parcel.readString()
        pactVehicleRegisterInfos = parcel.readArrayList(VehicleRegister::class.java.classLoader) as ArrayList<VehicleRegister>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pactAgencyFundCode)
        parcel.writeString(pactAgencyFundUrl)
        parcel.writeList(pactVehicleRegisterInfos as List<*>?)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances, and a companion object with
     * this name provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ApplyAgreementBean> {
        override fun createFromParcel(parcel: Parcel): ApplyAgreementBean {
            return ApplyAgreementBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplyAgreementBean?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Declared nested rather than inner, so its CREATOR can build instances without an enclosing
     * ApplyAgreementBean.
     */
    class VehicleRegister() : Parcelable {

        var pactVehicleRegisterCode: String? = ""
        var pactVehicleRegisterUrl: String? = ""

        constructor(parcel: Parcel) : this() {
            pactVehicleRegisterCode = parcel.readString()
            pactVehicleRegisterUrl = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pactVehicleRegisterCode)
            parcel.writeString(pactVehicleRegisterUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<VehicleRegister> {
            override fun createFromParcel(parcel: Parcel): VehicleRegister {
                return VehicleRegister(parcel)
            }

            override fun newArray(size: Int): Array<VehicleRegister?> {
                return arrayOfNulls(size)
            }
        }
    }
}
