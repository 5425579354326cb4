package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

/**
 * 资质证书和行驶证弹窗
 */
class QuaAndRoadTipsBean : RopStatusResult() {
    /**
     * 车辆id
     */
    var vehicleId: String? = null

    /**
     * 车牌
     */
    var plateNumber: String? = null

    /**
     * 资质证书上传状态
    -1未上传拒绝
    1未上传未拒绝
    -2上传了拒绝
    4上传了未拒绝
     */
    var qualificationUploadState: Int = 0

    /**
     * 行驶证上传状态
     * -1未上传拒绝
    1未上传未拒绝
    -2上传了拒绝
    4上传了未拒绝
     */
    var roadLicenceUploadState: Int = 0

    /**
     * 运输证弹窗提示
     */
    var popUpPrompt: String? = null

    /**
     * 资质证书审核状态描述
     */
    var qualificationCertificateStatusDesc: String? = null

    /**
     * 是否可以继续操作(1-是，0-否)
     */
    var qualificationCanOperate: Int = 0

    /**
     * 是否可以编辑(1-是，0-否)
     */
    var qualificationCanEdit: Int = 0


    /**
     * 行驶证审核状态描述
     */
    var roadLicenceStatusDesc: String? = null

    /**
     * 是否可以继续操作(1-是，0-否)
     */
    var roadLicenceCanOperate: Int = 0

    /**
     * 是否可以编辑(1-是，0-否)
     */
    var roadLicenceCanEdit: Int = 0

    /**
     * 提示语
     */
    var auditingPrompt: String? = null

}
