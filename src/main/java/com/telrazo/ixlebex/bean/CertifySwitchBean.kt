package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

/**
 * Each of the four switches defaults to 0 when the response leaves it out.
 */
class CertifySwitchBean : RopStatusResult() {

    /**
     *  roadLicenceCertifySwitch    int     行驶证认证开关
        qualificationCertifySwitch  int     从业资格证认证开关
        roadLicenceOrderSwitch  int     行驶证下单开关
        qualificationOrderSwitch    int     从业资格证 下单开关
     */

    var qualificationCertifySwitch = 0
    var qualificationOrderSwitch = 0
    var roadLicenceCertifySwitch = 0
    var roadLicenceOrderSwitch = 0

}
