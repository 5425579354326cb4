/*
 * Holds constant route path suffixes for several service modules, plus a mutable base URL that
 * starts as null and is assigned elsewhere.
 */
package com.example.flutter_sjbdriver.request.model

class Router {
    companion object {
        const val sjbAll = "sjbAll/router"
        const val sjbWechat = "sjbWechat/router"
        const val sjbFinance = "sjbFinance/router"
        const val sjbStockOrder = "sjbStockOrder/router"
        const val sjbAccount = "sjbAccount/router"

        var baseUrl: String? = null
    }
}
