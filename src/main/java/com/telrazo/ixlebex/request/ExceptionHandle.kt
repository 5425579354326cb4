package com.telrazo.ixlebex.request

/**
 * 描述: 异常处理
 * Maps a failure to an error code and a message for the user, as the second app's
 * ExceptionHandle does.
 */
object ExceptionHandle {

    fun handleException(e: Throwable): ResponseThrowable {
        val t = com.example.flutter_sjbdriver.request.ExceptionHandle.handleException(e)
        return ResponseThrowable(t.code, t.errMsg)
    }
}
