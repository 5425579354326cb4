/*
 * Parses the response into a RopStatusResult for success, or hands the handled JsonParseException
 * to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.base.BaseActivity

class ForgetPwdRevisePwdResponseHandler(
    val context: BaseActivity?,
    val success: (RopStatusResult) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<RopStatusResult>(s,RopStatusResult::class.java)

            // A destroyed activity makes takeUnless yield null, which skips success.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            // The error path does not check whether the activity is destroyed.
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
