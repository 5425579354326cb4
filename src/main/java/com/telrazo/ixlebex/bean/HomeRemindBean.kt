/*
 * Status result extending RopStatusResult with reminder flags for several credentials, each false
 * by default, plus optional descriptions and vehicle details. Any string field that is not set
 * stays null.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

class HomeRemindBean : RopStatusResult() {
    /*周密码状态*/
    var weekPasswordFlag: Boolean = false

    /*行驶证信息*/
    var roadLicenceFlag: Boolean = false
    /**
     * Vehicle details that go with the road licence flag; they are null when not set.
     */
    var vehicleId: String? = null
    var plateNumber: String? = null

    /*从业资格证信息*/
    var qualificationCertificateFlag: Boolean = false


    /*驾驶证状态*/
    var drivingLicenseFlag: Boolean = false

    /*建行支付密码设置状态*/
    var needPromptSetCCBPwd: Boolean = false

    /***
    相隔多少天没改，提示更换
     */
    var idCardNeedTips: Boolean = false
    var idCardTips: String? = null


    /*从业资格证状态描述*/
    var qualificationCertificateStatusDesc: String? = null

    /*行驶证状态描述*/
    var roadLicenceStatusDesc: String? = null

}
