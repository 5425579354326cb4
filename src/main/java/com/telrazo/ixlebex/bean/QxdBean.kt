/*
 * A RopResult reply with three Boolean flags, each false until set.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class QxdBean : RopResult(){
    //签署
    var signStatus = false
    //营业执照签署
    var drivingLicenseTag = false
    //请开启协议
    var needOpenTag = false
}
