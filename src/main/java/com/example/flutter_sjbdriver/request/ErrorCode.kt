/*
 * The key is the numeric code and the value is the message shown; several entries share identical
 * text.
 */
package com.example.flutter_sjbdriver.request

enum class ErrorCode(val key: Int, val value: String) {
    UNKNOWN(1000, "网络异常，请检查您的网络设置"),
    PARSE_ERROR(1001, "网络异常，请检查您的网络设置"),
    NETWORD_ERROR(1002, "网络异常，请检查您的网络设置"),
    HTTP_ERROR(1003, "服务器连接失败，请重试"),
    SSL_ERROR(1004, "服务器连接失败，请重试"),
    TIMEOUT_ERROR(1006, "网络异常，请检查您的网络设置"),
    HTTPS_ERROR(1007, "当前网络异常，请切换网络后重试"),
}
