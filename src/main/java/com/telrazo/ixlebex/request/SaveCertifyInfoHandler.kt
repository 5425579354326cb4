/*
 * Parses a response string into a RopStatusResult with Gson and passes it to success only while
 * the activity is alive; a JSON parse failure is mapped and sent to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.base.BaseActivity

internal class SaveCertifyInfoHandler(private val context: BaseActivity?, private val success: Function1<RopStatusResult, Unit>, private val errorResponse: Function1<ResponseThrowable, Unit>) : Function1<String, Unit> {

    override fun invoke(it: String) {
        try {
            val ropStatusResult = Gson().fromJson(it, RopStatusResult::class.java)
            // A null context fails this check too, so success is skipped.
            if (context?.isDestroyed() == false) {
                success(ropStatusResult)
            }
        } catch (e: JsonParseException) {
            errorResponse(ExceptionHandle.handleException(e))
        }
    }


}
