/*
 * Maps any Throwable from a request to a ResponseThrowable whose code and message come from
 * ErrorCode. The exception is logged first, and then the if-chain checks its type in order. It
 * covers HTTP, JSON parsing, connection, SSL, timeout, unknown-host and security failures.
 */
package com.example.flutter_sjbdriver.request

import android.net.ParseException
import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 描述: 异常处理
 */
object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        Log.e("leader", e.toString())
        // Each branch builds a new ResponseThrowable; none of them rethrows or keeps the original
        // exception as a cause.
        return if (e is HttpException) {
            //HTTP
            ResponseThrowable(ErrorCode.NETWORD_ERROR)
        } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException
                || e is MalformedJsonException) {
            //解析
            ResponseThrowable(ErrorCode.PARSE_ERROR)
        } else if (e is ConnectException) {
            ResponseThrowable(ErrorCode.NETWORD_ERROR)
        } else if (e is SSLException) {
            ResponseThrowable(ErrorCode.SSL_ERROR)
        } else if (e is ConnectTimeoutException) {
            ResponseThrowable(ErrorCode.TIMEOUT_ERROR)
        } else if (e is SocketTimeoutException) {
            ResponseThrowable(ErrorCode.TIMEOUT_ERROR)
        } else if (e is UnknownHostException) {
            ResponseThrowable(ErrorCode.TIMEOUT_ERROR)
        } else if (e is SecurityException) {
            ResponseThrowable(ErrorCode.HTTPS_ERROR)
        } else {
            //未知错误
            if (!e.message.isNullOrEmpty()) {
                ResponseThrowable(code = ErrorCode.UNKNOWN.key, msg = e.message!!)
            } else {
                ResponseThrowable(ErrorCode.UNKNOWN)
            }
        }

    }
}
