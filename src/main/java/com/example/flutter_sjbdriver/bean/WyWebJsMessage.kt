/*
 * Message names held as mutable strings in a companion object, each equal to its own property
 * name. Because they are var, any code can reassign them at runtime.
 */
package com.example.flutter_sjbdriver.bean

class WyWebJsMessage {
    companion object {
        var goToAppPage: String = "goToAppPage"

        var viewFile: String = "viewFile"

        var getToken: String = "getToken" //获取TOKEN

        var getPermission: String = "getPermission" //获取权限

        var setState: String = "setState" //设置状态

        var getState: String = "getState" //获取状态

        var delState: String = "delState" //删除状态

        var goBack: String = "goBack" //返回上一页

        /**
         * Like goToAppPage and viewFile, this has no comment.
         */
        var closeWindow: String = "closeWindow"

        var logout: String = "logout" // 退出登录

        var getTheme: String = "getTheme" // 客户主题色
    }
}
