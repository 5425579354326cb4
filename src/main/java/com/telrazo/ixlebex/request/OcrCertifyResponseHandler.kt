/*
 * Converts the response JSON into an IdCardOcrResult and gives it to success while the activity
 * exists; a malformed body instead produces a handled exception for errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.bean.IdCardOcrResult

class OcrCertifyResponseHandler(
    val context: BaseActivity?,
    val success: (IdCardOcrResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<IdCardOcrResult>(s,IdCardOcrResult::class.java)

            // No callback fires when context is null or destroyed.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
