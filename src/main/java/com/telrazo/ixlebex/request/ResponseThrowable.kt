/*
 * Exception that carries a numeric code and message, set either from an ErrorCode's key and value
 * or passed directly.
 */
package com.telrazo.ixlebex.request

import com.example.flutter_sjbdriver.request.ErrorCode

/**
 * @Description: 自定义异常
 */
public class ResponseThrowable : Exception {
    var code: Int = 0
    var errMsg: String

    constructor(error: ErrorCode) {
        this.code = error.key
        this.errMsg = error.value
    }

    constructor(code: Int, msg: String) {
        this.code = code
        this.errMsg = msg
    }
}
