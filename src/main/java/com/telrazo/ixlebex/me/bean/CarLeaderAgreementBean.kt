/*
 * A RopStatusResult response whose string fields default to null and whose needUpdate defaults to
 * 0.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

/**
 * 获取免责协议接口返回参数
 */
class CarLeaderAgreementBean : RopStatusResult() {
    var pactAgencyFundCode: String? = null
    var pactAgencyFundUrl: String? = null
    var needUpdate: Int? = 0
    var relationId: String? = null
}
