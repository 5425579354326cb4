/*
 * Groups two flags, a nested UploadInitArgRsp and a ShippingNoteInfo from locationlib.
 * LocationSdkBuffer keeps one instance of this class and prints these nested fields.
 */
package com.telrazo.ixlebex.bean

import com.hdgq.locationlib.entity.ShippingNoteInfo

class LocationSdkOrderInfo {

    /**
     * orderable : true
     * uploadable : true
     */

    var uploadable: Boolean = false
    var orderable: Boolean = false
    var androidUploadInitArgRsp: UploadInitArgRsp? = null
    var uploadOrderArgRsp: ShippingNoteInfo? = null


    class UploadInitArgRsp {
        var appSecurity: String? = null
        var enterpriseSenderCode: String? = null
    }


}
