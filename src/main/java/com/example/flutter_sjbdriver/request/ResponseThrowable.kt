/*
 * An exception carrying a numeric code and a message, built either from an ErrorCode or from
 * explicit values.
 */
package com.example.flutter_sjbdriver.request

class ResponseThrowable : Exception {
    var code: Int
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
