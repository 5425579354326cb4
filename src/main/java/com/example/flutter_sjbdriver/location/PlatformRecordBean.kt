package com.example.flutter_sjbdriver.location

class PlatformRecordBean(
    orderNumber: String? = null,
    invokeTime: Long? = null,
    invokeMethodType: Int? = null,
    address: String? = null,
    longitude: Double? = null,
    latitude: Double? = null,
    invokeResult: Int? = null,
    invokeResultDesc: String? = null
) {
    // 单号
    var orderNumber: String? = orderNumber

    // 调用方法时间
    var invokeTime: Long? = invokeTime

    // 数据类型，上传时固定为1
    var dataSource: Int? = null

    // 调用方法类型
    var invokeMethodType: Int? = invokeMethodType
    var address: String? = address
    var longitude: Double? = longitude
    var latitude: Double? = latitude
    var goeType: Int? = null// 坐标类型，上传时固定为2

    var invokeResult: Int? = invokeResult// 调用结果

    var invokeResultDesc: String? = invokeResultDesc// 调用结果描述

    /**
     * Every key is always present, and a null field is sent as an empty string. dataSource and
     * goeType are always sent as "1" and "2", whatever their fields hold.
     */
    fun toMap(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["orderNumber"] = if (orderNumber == null) "" else orderNumber.toString()
        params["invokeTime"] = if (invokeTime == null) "" else invokeTime.toString()
        // The dataSource field is never read here.
        params["dataSource"] = "1"
        params["invokeMethodType"] = if (invokeMethodType == null) "" else invokeMethodType.toString()
        params["address"] = if (address == null) "" else address.toString()
        params["longitude"] = if (longitude == null) "" else longitude.toString()
        params["latitude"] = if (latitude == null) "" else latitude.toString()
        // The goeType field is never read here.
        params["goeType"] = "2"
        params["invokeResult"] = if (invokeResult == null) "" else invokeResult.toString()
        params["invokeResultDesc"] = if (invokeResultDesc == null) "" else invokeResultDesc!!

        return params
    }
}
