/*
 * Holds one vehicle record as a mutable set of nullable strings, Long timestamps, Int state codes
 * and two boolean flags, and passes it between Android components through a Parcel. writeToParcel
 * and the Parcel constructor are a matched pair. The first writes every property in a fixed order
 * and the second reads them back in that same order, so the two lists must always change together.
 * toOldCarInfo copies a subset of the properties into a VehicleInformation for callers that expect
 * that type.
 */
package com.telrazo.ixlebex.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 车辆实体
 */
class CarInfoNew() : Parcelable {
    /**
     * Every property starts empty (null, 0 or false). An object built with the no-argument
     * constructor carries no data until the caller sets fields. The Parcel constructor relies on
     * these defaults and then overwrites each one.
     */
    var id: String? = null
    var userCode: String? = null                   //会员编码
    var plateNumber: String? = null                //牌照号码
    var runLicence: String? = null                 //行驶证照片主页
    var runLicenceCounterpart: String? = null      //行驶证照片副页
    var createTime: Long = 0                    //创建时间
    var updateTime: Long = 0                    //更新时间
    var memo: String? = null
    var certifyState = 0                        //车辆审核状态
    /**
     * This flag is parcelled as a single byte, 1 for true and 0 for false. invalidFlag travels the
     * same way.
     */
    var common = false                             //是否常用车辆
    var exzistState = 0
    var vehicleImage1: String? = null              //车辆图片
    var vehicleImage2: String? = null              //车辆图片
    var vehicleImage3: String? = null              //车辆图片
    var vehicleImage4: String? = null              //车辆图片
    var construct = 0                          //车辆用途
    var constructDesc: String? = null              //车辆用途字符串
    var length = 0                             //车辆长度
    var lengthDesc: String? = null                 //车辆长度字符串
    var isDriving = 0                          //是否正在接单
    var isOwner = 0                            //是否为车主
    var updateState = 0                        //行驶证过期状态
    var updateStateMemo: String? = null            //过期描述
    var etcCardNumber: String? = null              //ETC卡号
    var etcCardState = 0                       //ETC卡状态
    var roadLicence: String? = null
    var roadLicenceUrl: String? = null             //行驶证URL
    var vehiclePhotoState = 0                  //车头照片审核状态
    var roadLicenceState = 0                   //行驶证审核状态
    var roadUpdateState = 0
    var photoUpdateState = 0
    var photoCertifyMemo: String? = null           //车头审核描述
    var roadCertifyMemo: String? = null            //审核描述
    var photoUpdateMemo: String? = null            //车头更新描述
    var roadUpdateMemo: String? = null             //行驶证更新描述
    var roadLicenceExpireTime: Long = 0             //行驶证有效期
    var drivingLicenceExpireTime: Long = 0      //驾驶证有效期
    var roadAnnualCheckUrl: String? = null         //行驶证副本
    var invalidFlag = false                     //车辆是否到期
    var invalidDesc: String? = null                //车辆过期描述
    var vehicleType: String? = null                //车辆类型
    var vehicleOwner: String? = null               //车辆所有人
    var address: String? = null                    //车辆住址
    var useCharacter: String? = null               //车辆使用性质
    var brandModel: String? = null                 //车辆品牌型号
    var vehicleIdentificationNumber: String? = null //车辆识别码
    var engineNumber: String? = null               //发动机号码
    var registerTime: Long = 0                  //初次登记日期
    var issueTime: Long = 0                     //发证日期
    var curbWeight = 0                         //整备质量
    var gabariteLong = 0                       //外廓长
    var gabariteWide = 0                       //外廓宽
    var gabariteHigh = 0                       //外廓高
    var tractionMass = 0                       //牵引总质量
    var fuelType: String? = null                   //燃料种类
    /**
     * vehicleDataNumerator and vehicleDataDenominator are stored and parcelled as two separate
     * Ints, and nothing in this class divides one by the other.
     */
    var vehicleDataNumerator = 0               //车辆规格
    var vehicleDataDenominator = 0             //车辆规格
    var roadCertifyDesc: String? = null

    //为了兼容老接口添加的转换方法
    fun toOldCarInfo(): VehicleInformation {

        // Each call builds a new VehicleInformation and assigns it field by field as one-time
        // copies, so later changes to this object do not reach the result. isDriving,
        // roadLicenceExpireTime and every property from vehicleType through vehicleDataDenominator
        // are not assigned here. Those target fields keep whatever VehicleInformation starts with.
        var carInfo = VehicleInformation()
        carInfo.id = id
        carInfo.usercode = userCode
        carInfo.platenumber = plateNumber
        carInfo.runlicence = runLicence
        carInfo.runLicenceCounterpart = runLicenceCounterpart
        carInfo.createtime = createTime
        carInfo.updatetime = updateTime
        carInfo.memo = memo
        carInfo.certifystate = certifyState
        carInfo.common = common
        carInfo.exziststate = exzistState
        carInfo.vehicleimage1 = vehicleImage1
        carInfo.vehicleimage2 = vehicleImage2
        carInfo.vehicleimage3 = vehicleImage3
        carInfo.vehicleimage4 = vehicleImage4
        carInfo.construct = construct
        carInfo.constructdesc = constructDesc
        carInfo.length = length
        carInfo.lengthdesc = lengthDesc
        carInfo.isowner = isOwner
        carInfo.updatestate = updateState
        carInfo.updatestatememo = updateStateMemo
        carInfo.etccardnumber = etcCardNumber
        // The target holds the ETC card state as a string, so the Int code is written out in
        // decimal. For example, 2 becomes "2" and the default 0 becomes "0", never null.
        carInfo.etccardstate = etcCardState.toString()
        carInfo.roadlicence = roadLicence
        carInfo.roadlicenceurl = roadLicenceUrl
        carInfo.vehiclephotostate = vehiclePhotoState
        carInfo.roadlicencestate = roadLicenceState
        carInfo.roadupdatestate = roadUpdateState
        carInfo.photoupdatestate = photoUpdateState
        carInfo.photocertifymemo = photoCertifyMemo
        carInfo.roadcertifymemo = roadCertifyMemo
        carInfo.photoupdatememo = photoUpdateMemo
        carInfo.roadupdatememo = roadUpdateMemo
        carInfo.drivinglicenceexpiretime = drivingLicenceExpireTime
        carInfo.roadannualcheckurl = roadAnnualCheckUrl
        carInfo.invalidflag = invalidFlag
        carInfo.invaliddesc = invalidDesc
        carInfo.roadCertifyDesc = roadCertifyDesc
        return carInfo
    }

    /**
     * Restores an object written by writeToParcel. It first runs the no-argument constructor for
     * the defaults, then reads values strictly in write order. Parcel records no field names, so
     * reading one entry with the wrong type or at the wrong position shifts every later read and
     * yields wrong values. readString returns null where null was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        userCode = parcel.readString()
        plateNumber = parcel.readString()
        runLicence = parcel.readString()
        runLicenceCounterpart = parcel.readString()
        createTime = parcel.readLong()
        updateTime = parcel.readLong()
        memo = parcel.readString()
        certifyState = parcel.readInt()
        // Any nonzero byte reads as true, but writeToParcel only emits 1 or 0. For example, common
        // = true is written as 1 and reads back as true.
        common = parcel.readByte() != 0.toByte()
        exzistState = parcel.readInt()
        vehicleImage1 = parcel.readString()
        vehicleImage2 = parcel.readString()
        vehicleImage3 = parcel.readString()
        vehicleImage4 = parcel.readString()
        construct = parcel.readInt()
        constructDesc = parcel.readString()
        length = parcel.readInt()
        lengthDesc = parcel.readString()
        isDriving = parcel.readInt()
        isOwner = parcel.readInt()
        updateState = parcel.readInt()
        updateStateMemo = parcel.readString()
        etcCardNumber = parcel.readString()
        etcCardState = parcel.readInt()
        roadLicence = parcel.readString()
        roadLicenceUrl = parcel.readString()
        vehiclePhotoState = parcel.readInt()
        roadLicenceState = parcel.readInt()
        roadUpdateState = parcel.readInt()
        photoUpdateState = parcel.readInt()
        photoCertifyMemo = parcel.readString()
        roadCertifyMemo = parcel.readString()
        photoUpdateMemo = parcel.readString()
        roadUpdateMemo = parcel.readString()
        roadLicenceExpireTime = parcel.readLong()
        drivingLicenceExpireTime = parcel.readLong()
        roadAnnualCheckUrl = parcel.readString()
        invalidFlag = parcel.readByte() != 0.toByte()
        invalidDesc = parcel.readString()
        vehicleType = parcel.readString()
        vehicleOwner = parcel.readString()
        address = parcel.readString()
        useCharacter = parcel.readString()
        brandModel = parcel.readString()
        vehicleIdentificationNumber = parcel.readString()
        engineNumber = parcel.readString()
        registerTime = parcel.readLong()
        issueTime = parcel.readLong()
        curbWeight = parcel.readInt()
        gabariteLong = parcel.readInt()
        gabariteWide = parcel.readInt()
        gabariteHigh = parcel.readInt()
        tractionMass = parcel.readInt()
        fuelType = parcel.readString()
        vehicleDataNumerator = parcel.readInt()
        vehicleDataDenominator = parcel.readInt()
        // roadCertifyDesc is the last entry on both sides. A new property belongs after it here
        // and after its write below, so the read and write sequences stay aligned.
        roadCertifyDesc = parcel.readString()
    }

    /**
     * Writes all properties in the exact order the Parcel constructor reads them. flags is not
     * consulted, since no property is itself a Parcelable that would need special write handling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userCode)
        parcel.writeString(plateNumber)
        parcel.writeString(runLicence)
        parcel.writeString(runLicenceCounterpart)
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
        parcel.writeString(memo)
        parcel.writeInt(certifyState)
        parcel.writeByte(if (common) 1 else 0)
        parcel.writeInt(exzistState)
        parcel.writeString(vehicleImage1)
        parcel.writeString(vehicleImage2)
        parcel.writeString(vehicleImage3)
        parcel.writeString(vehicleImage4)
        parcel.writeInt(construct)
        parcel.writeString(constructDesc)
        parcel.writeInt(length)
        parcel.writeString(lengthDesc)
        parcel.writeInt(isDriving)
        parcel.writeInt(isOwner)
        parcel.writeInt(updateState)
        parcel.writeString(updateStateMemo)
        parcel.writeString(etcCardNumber)
        parcel.writeInt(etcCardState)
        parcel.writeString(roadLicence)
        parcel.writeString(roadLicenceUrl)
        parcel.writeInt(vehiclePhotoState)
        parcel.writeInt(roadLicenceState)
        parcel.writeInt(roadUpdateState)
        parcel.writeInt(photoUpdateState)
        parcel.writeString(photoCertifyMemo)
        parcel.writeString(roadCertifyMemo)
        parcel.writeString(photoUpdateMemo)
        parcel.writeString(roadUpdateMemo)
        parcel.writeLong(roadLicenceExpireTime)
        parcel.writeLong(drivingLicenceExpireTime)
        parcel.writeString(roadAnnualCheckUrl)
        parcel.writeByte(if (invalidFlag) 1 else 0)
        parcel.writeString(invalidDesc)
        parcel.writeString(vehicleType)
        parcel.writeString(vehicleOwner)
        parcel.writeString(address)
        parcel.writeString(useCharacter)
        parcel.writeString(brandModel)
        parcel.writeString(vehicleIdentificationNumber)
        parcel.writeString(engineNumber)
        parcel.writeLong(registerTime)
        parcel.writeLong(issueTime)
        parcel.writeInt(curbWeight)
        parcel.writeInt(gabariteLong)
        parcel.writeInt(gabariteWide)
        parcel.writeInt(gabariteHigh)
        parcel.writeInt(tractionMass)
        parcel.writeString(fuelType)
        parcel.writeInt(vehicleDataNumerator)
        parcel.writeInt(vehicleDataDenominator)
        parcel.writeString(roadCertifyDesc)
    }

    /**
     * Returns 0 because no property is a file descriptor, which is the only case the
     * describeContents bits mark.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin expose it as the static CREATOR field that
     * Android looks up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<CarInfoNew> {
        override fun createFromParcel(parcel: Parcel): CarInfoNew {
            return CarInfoNew(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<CarInfoNew?> {
            return arrayOfNulls(size)
        }
    }
}
