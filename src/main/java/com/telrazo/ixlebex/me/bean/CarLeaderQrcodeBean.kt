/*
 * A RopStatusResult response that wraps one optional QrcodeBean, which is null until set.
 * QrcodeBean is declared inner, so each instance holds its enclosing CarLeaderQrcodeBean and
 * cannot be created without one.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

/**
 * 获取车队专属邀请码/二维码
 */
class CarLeaderQrcodeBean : RopStatusResult() {
    var stockQrApiDTO: QrcodeBean? = null

    inner class QrcodeBean {
        var id: String? = ""
        var userCode: String? = ""
        var type: Int? = 0 // 二维码渠道类型；1-车长搜司机小程序；2-51不停车小程序
        var stockQrName: String? = ""
        var qrCodeInfo: String? = ""
        var qrCodeSjbUrl: String? = "" //车主
        var qrCodeWechatUrl: String? = "" //车长
    }
}
