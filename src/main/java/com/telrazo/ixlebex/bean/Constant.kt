/*
 * Holds app-wide constants in a companion object, so callers read them as Constant.NAME without an
 * instance. Several entries are var rather than val, which makes them shared mutable state that
 * any caller can change at runtime.
 */
package com.telrazo.ixlebex.bean

class Constant {
    companion object {
        val BALANCE_CREDIT_PAY = 12

        val BALANCE_ALI_PAY = 13
        val BALANCE_WX_PAY = 14
        val BALANCE_UNION_PAY = 15
        var OUT_UNKNOW = 9
        /**
         * Returns true for relation 1, 3 or whatever OUT_UNKNOW holds at the time. With the
         * default 9, hasOut(9) is true and hasOut(2) is false. Because OUT_UNKNOW is a var,
         * reassigning it changes which third value matches.
         */
        fun hasOut(relation: Int): Boolean {
            return relation == 1 || relation == 3 || relation == OUT_UNKNOW
        }

        val APPLY = 1
        val AGREE = 2
        val REFUSE = 3
        val QUIT = 4
        val DD_UN_KNOWN = 9
        val DISTANCE_SORT = 1
        val REN_QI_SORT = 2
        val TIME_SORT = 0
        val FIX_SERVICE = "0803"
        val AIR = "0499"
        val HOTEL = "0301"
        val OTHER = "0000"
        val OIL = "0408"
        val PARK = "0409"
        val WEIGHT = "0898"
        val RESTAURANT = "0101"
        val GROUP = "0799"
        val SERIVICE = "0413"
        val WARN = "1800"
        val CHARGE = "0498"

        var ZAN = 1
        var CAI = 2
        var COMMENT = 3

        val DRIVER = 1

        var oilStationCode = ""

        var PAY_SUCCESS = 200
        val BALANCEPAY = 1
        val CREDITPAY = 2
        val ALIPAY = 3
        val WXPAY = 4
        val UNIONCARD = 5

        //分享专题的地址
        var shareThemeUrl = "http://share.example/resources/downloadpage/sharePage.html?themeCode="

        var isDevelop = false
        val Session_service = 311
        val StoreLocation_service = 311
    }


}
