/*
 * Decodes the response into a RopResult and delivers it to success, or delivers the handled parse
 * exception to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopResult
import com.telrazo.ixlebex.base.BaseActivity

class FirstCertifyResponseHandler(
    val context: BaseActivity?,
    val success: (RopResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<RopResult>(s,RopResult::class.java)

            // success runs inside the try, so a JsonParseException it throws also reaches
            // errorResponse.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
