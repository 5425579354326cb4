/*
 * Holds one certification record as a RopStatusResult response: identity card, driver licence,
 * vehicle licence, temporary plate and road and business licence details. No field is checked or
 * converted here, so each value arrives exactly as it was set.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

class OcrCertifySaveInfo : RopStatusResult() {
    var userName: String? = ""
    var idCard: String? = ""
    var idCardFrontUrl: String? = ""
    var idCardBackUrl: String? = ""
    var expireTime: String? = ""

    var idCardBeginTime: String? = ""

    var idCardFrontOcrId: String? = ""
    var idCardBackOcrId: String? = ""

    /**
     * Some fields start as "" and others as null, so code that reads this record must treat both
     * as absent.
     */
    var driverType: String? = null
    var qualificationCertificate: String? = null
    var driverLicenceUrl: String? = ""

    var driverLicenceExpireTime: String? = null
    var driverLicenceOcrId: String? = ""

    var vehicleLicence: String? = ""
    var vehicleLicenceAttached: String? = ""
    var vehicleLicenceFrontOcrId: String? = ""
    var vehicleLicenceBackOcrId: String? = ""
    var vehicleLicenceExpireTime: String? = ""
    var plateNumber: String? = ""

    var tempPlateNumber: String? = null
    var tempVehicleLicenceFront: String? = null
    var tempVehicleLicenceBack: String? = null
    var tempVehicleLicenceExpireTime: String? = null
    var carTypeDesc: String? = null
    var carType: String? = null
    var qualifyRegionCode: String? = null
    var qualificationCertificateUrl: String? = null
    var roadLicenceCode: String? = null
    var roadLicenceUrl: String? = null
    var roadLicenceAnnualCheckUrl: String? = null
    var businessLicenceCode: String? = null
    /**
     * Stays false unless the incoming data sets it.
     */
    var captain: Boolean = false
}
