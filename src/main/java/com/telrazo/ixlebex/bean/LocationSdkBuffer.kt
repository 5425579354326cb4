/*
 * Keeps one LocationSdkOrderInfo in a static slot in the companion object, so any caller can set
 * or read it. It can also render that object's fields as a single debugging string.
 */
package com.telrazo.ixlebex.bean

class LocationSdkBuffer {

    companion object {
        var infoResult: LocationSdkOrderInfo? = null

        /**
         * Uses safe calls throughout, so a null infoResult or nested object prints "null" for
         * those fields instead of throwing.
         */
        fun printInfo(): String {
            return "appSecurity=${infoResult?.androidUploadInitArgRsp?.appSecurity}----" +
                    "enterpriseSenderCode=${infoResult?.androidUploadInitArgRsp?.enterpriseSenderCode}" +
                    "--shippingNoteNumber=${infoResult?.uploadOrderArgRsp?.shippingNoteNumber}" +
                    "--serialNumber=${infoResult?.uploadOrderArgRsp?.serialNumber}" +
                    "--startCountrySubdivisionCode=${infoResult?.uploadOrderArgRsp?.startCountrySubdivisionCode}" +
                    "--endCountrySubdivisionCode=${infoResult?.uploadOrderArgRsp?.endCountrySubdivisionCode}" +
                    "--sendCount=${infoResult?.uploadOrderArgRsp?.sendCount}" +
                    "--alreadySendCount=${infoResult?.uploadOrderArgRsp?.alreadySendCount}"
        }

    }
}
