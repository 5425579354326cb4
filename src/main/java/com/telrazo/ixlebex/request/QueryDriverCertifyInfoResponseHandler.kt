/*
 * Deserializes the response into a DriverCertifyUser and forwards it to success for a live
 * activity, or forwards a handled parse exception to errorResponse.
 */
package com.telrazo.ixlebex.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.DriverCertifyUser

class QueryDriverCertifyInfoResponseHandler(
    val context: BaseActivity?,
    val success: (DriverCertifyUser?) -> Unit,
    val errorResponse: (Any?) -> Unit
) : (String)->Unit {
    override fun invoke(s: String) {
        try {
            // Gson returns null for an empty string, so success must accept a null user.
            val result=Gson().fromJson<DriverCertifyUser>(s,DriverCertifyUser::class.java)

            context?.takeUnless { it.isDestroyed }?.run {
                success.invoke(result)
            }

        } catch (e: JsonParseException) {
            errorResponse.invoke(ExceptionHandle.handleException(e))
        }
    }

}
