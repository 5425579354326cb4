/*
 * Holds string keys as mutable properties of a companion object, so each is read as
 * FlutterToNativeConfig.<name> with no instance. Because they are var, any code can reassign a key
 * at runtime, and every later reader then sees the new value.
 */
package com.example.flutter_sjbdriver.constant

class FlutterToNativeConfig {
    companion object {
        var sdkInit = "sdkInit"//初始化联动
        var umPage = "UMPage"//友盟切换页面
        //配置推送
        var pushConfig = "SjbPushConfig"
        //联动登录成功后绑定用户
        var pushBindUser = "SjbPushBindUser"
        //联动人脸识别
        var gotoAliFace = "gotoAliFace"
        //建行设置密码
        var ccbSetPwd = "ccbSetPwd"
        //建行忘记密码
        var ccbForgetPwd = "ccbForgetPwd"
        //建行修改密码
        var ccbModifyPwd = "ccbModifyPwd"
        //建行额度查询
        var ccbLimit = "ccbLimit"
        //建行转账
        var ccbTransfer = "ccbTransfer"
        //单次定位获取地址
        var aMapReGeocode = "AMapReGeocode"
        var aMapPOI = "AMapPOI"
        //银行卡识别
        var bankCardIdentify = "BankCardIdentify"
        //打开设置
        var openSetting = "openSetting"
        //手机上传
        var androidPush = "androidPush"
        //调用个推
        var openAndroidPush = "openAndroidPush"
        //地图显示
        var goodsMap = "goodsMap"
        var certifyCamera = "certifyCamera"
        //查找平台地图
        var platformLocationSdk = "platformLocationSdk"
        /**
         * The wx-prefixed properties hold strings without that prefix, so code matching these keys
         * must compare the string value, not the property name.
         */
        var wxShareText = "shareText"
        var wxShareImage = "shareImage"
        /**
         * Here the property name and its value differ: wxShareMediaMessage holds "shareWebPage".
         */
        var wxShareMediaMessage = "shareWebPage"
        //qq分享
        var qqShareWeb = "qqShareWebPage"
        var qqShareImage = "qqShareImage"
        //联动初始化
        var startInit = "startInit"
        //联动微信支付
        var wxPay = "wxPay"
        //联动反作弊
        var getAliMetaInfo = "getAliMetaInfo"
        //联动主页面加载完毕
        var loadAddressMap = "loadAddressMap"
        //联动伪登录
        var showWyWareWeb = "showWyWareWeb"
        //联动tms伪登录
        var showTmsWeb = "showTmsWeb"
        var cpuIs64 = "cpuIs64"
    }
}
