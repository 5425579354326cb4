/*
 * Parses the response into an IsHoldingLicenseResult; success receives it unless the activity is
 * gone, and JSON that Gson rejects is reported through errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.bean.IsHoldingLicenseResult

class QueryIsHoldingLicenseResponseHandler(
    val context: BaseActivity?,
    val success: (IsHoldingLicenseResult?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<IsHoldingLicenseResult>(s,IsHoldingLicenseResult::class.java)

            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            // errorResponse receives whatever ExceptionHandle.handleException returns, typed as
            // Any?, even after the activity is destroyed.
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
