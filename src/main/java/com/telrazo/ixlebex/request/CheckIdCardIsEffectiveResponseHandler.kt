/*
 * Turns a JSON response string into a RopStatusResult with Gson and hands it to success, or routes
 * a parse failure to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.base.BaseActivity

class CheckIdCardIsEffectiveResponseHandler(
    val context: BaseActivity?,
    val success: (RopStatusResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<RopStatusResult>(s,RopStatusResult::class.java)

            // A null or destroyed context drops the result silently, and no callback is called.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
