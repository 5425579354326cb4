/*
 * Generic response envelope whose integer code alone decides success or the token check; a null
 * message reads as an empty string.
 */
package com.example.flutter_sjbdriver.request.model

class BaseResponse<T> {
    private var code: Int = 0
    private var message: String? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = code == 100200

    val errorMsg: String
        get() =message ?:""

    fun isValidateToken(): Boolean {
        return code == 100002
    }
}
