/*
 * Gson parses the response string into a RopStatusResult, which success receives while the
 * activity lives; a JsonParseException is passed through ExceptionHandle.handleException to
 * errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.base.BaseActivity

class CommanRequestResponseHandler(
    val context: BaseActivity?,
    val success: (RopStatusResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<RopStatusResult>(s,RopStatusResult::class.java)

            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            // Only JsonParseException is caught here; any other exception propagates to the
            // caller.
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
