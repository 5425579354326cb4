/*
 * Parses the response into the UserResult type nested in MeV4Frg and hands it to success for a
 * live activity, or hands a handled parse exception to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.frg.MeV4Frg

class QueryUserInfoResponseHandler(val context: BaseActivity?, val success:  (MeV4Frg.UserResult?) -> Unit,
val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            val result=Gson().fromJson<MeV4Frg.UserResult>(s,MeV4Frg.UserResult::class.java)

            // A null result from an empty body is passed on to success unchanged.
            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
