package com.telrazo.ixlebex.me.request

import android.os.Parcel
import android.os.Parcelable

import com.telrazo.net.RopStatusResult

/**
 * Carries one application record's vehicle, status, captain and bank details. As a Parcelable it
 * can be passed between Android components. writeToParcel and the Parcel constructor handle the
 * same twelve fields in the same order, and CREATOR rebuilds instances through that constructor.
 * Fields inherited from RopStatusResult are not written here.
 */
class ApplyHistoryDetailBean() : RopStatusResult(), Parcelable {
    var vehicleId: String? = ""
    var driverVehiclePlateNumber: String? = ""
    var applyTime: String? = ""
    var driverApplyStatus: Int? = 0
    var driverApplyStatusDesc: String? = ""
    var driverCaptainCode: String? = ""
    var driverCaptainName: String? = ""
    var driverCaptainMobile: String? = ""
    var isAll: Boolean? = false
    var cardholder: String? = ""
    var bank: String? = ""
    var accountNumber: String? = ""

    /**
     * Reads must follow the exact order of writeToParcel. Adding, removing or reordering a field
     * on one side only shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        vehicleId = parcel.readString()
        driverVehiclePlateNumber = parcel.readString()
        applyTime = parcel.readString()
        // readValue pairs with writeValue so a null Int survives the round trip. The as? cast
        // yields null rather than throwing if the stored value is not an Int.
        driverApplyStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        driverApplyStatusDesc = parcel.readString()
        driverCaptainCode = parcel.readString()
        driverCaptainName = parcel.readString()
        driverCaptainMobile = parcel.readString()
        // Uses the same readValue and writeValue pairing as driverApplyStatus, so a null isAll
        // stays null after unparcelling.
        isAll = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        cardholder = parcel.readString()
        bank = parcel.readString()
        accountNumber = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehicleId)
        parcel.writeString(driverVehiclePlateNumber)
        parcel.writeString(applyTime)
        parcel.writeValue(driverApplyStatus)
        parcel.writeString(driverApplyStatusDesc)
        parcel.writeString(driverCaptainCode)
        parcel.writeString(driverCaptainName)
        parcel.writeString(driverCaptainMobile)
        parcel.writeValue(isAll)
        parcel.writeString(cardholder)
        parcel.writeString(bank)
        parcel.writeString(accountNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field to rebuild parcelled objects.
     * newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ApplyHistoryDetailBean> {
        override fun createFromParcel(parcel: Parcel): ApplyHistoryDetailBean {
            return ApplyHistoryDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplyHistoryDetailBean?> {
            return arrayOfNulls(size)
        }
    }


}
