/*
 * Maps the response JSON onto OcrCertifySaveInfo and calls success with it while the activity is
 * alive, or calls errorResponse with the handled JsonParseException.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.bean.OcrCertifySaveInfo

class QuerySaveCertifyInfoResponseHandler(
    val context: BaseActivity?,
    val success: (OcrCertifySaveInfo?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<OcrCertifySaveInfo>(s,OcrCertifySaveInfo::class.java)

            // run here only gates on the safe call, and its receiver, the activity, goes unused.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
