/*
 * Gson maps the response onto XszOcrResult; success gets it only when a live context is present,
 * and a JsonParseException goes through ExceptionHandle.handleException to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.bean.XszOcrResult

class OcrXszCertifyResponseHandler(
    val context: BaseActivity?,
    val success: (XszOcrResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            // A new Gson instance is built for every call.
            val result=Gson().fromJson<XszOcrResult>(s,XszOcrResult::class.java)

            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
