/*
 * Holds string constants that name request routers, each a module prefix followed by "/router";
 * ScanSignAct passes sjbStockOrder as the router for its sign-in request.
 */
package com.telrazo.ixlebex.request.model

class Router {
    companion object {
        /**
         * 金融 模块
         */
        const val sjbFinance = "sjbFinance/router"

        /**
         * 微信 模块
         */
        const val sjbWechat = "sjbWechat/router"

        /**
         * 账户 模块
         */
        const val sjbAccount = "sjbAccount/router"

        /**
         * 货源 模块
         */
        const val sjbStockOrder = "sjbStockOrder/router"

        const val sjbAll = "sjbAll/router"
    }
}
