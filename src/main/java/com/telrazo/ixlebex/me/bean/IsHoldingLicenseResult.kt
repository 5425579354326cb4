/*
 * A RopStatusResult response with one Boolean flag and two Int state fields, each of which
 * defaults to false or 0.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

class IsHoldingLicenseResult : RopStatusResult() {
    // 1 水印   0  非水印
    var drivingLicenseTag = false
    // 准驾车型变更 0-变更，1-不变
    var updateState = 0
    // 1-认证不通过；2-认证中；3-已认证(通过）
    var certifyState = 0
}
