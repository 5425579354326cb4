/*
 * Wraps a typed payload with a status code and message that helper methods check.
 */
package com.telrazo.sjbqueuesystem.request.model

open class BaseResponse<T> {
    private var code = 0
    private var message: String? = null
    var data: T? = null

    fun isSuccess(): Boolean {
        return code == 100200
    }

    fun getErrorMsg(): String {
        // Never returns null; a missing message becomes an empty string.
        return message ?: ""
    }


    fun isValidateToken(): Boolean {
        return code == 100002
    }


}
