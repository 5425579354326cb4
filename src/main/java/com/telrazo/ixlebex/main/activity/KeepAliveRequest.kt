/*
 * A signed Volley POST request for the "kepalive" method. getParams merges the system parameters
 * with the current session ID, when a user exists, and then signs the merged map. The method and
 * URL go to the parent through i and s1.
 */
package com.telrazo.ixlebex.main.activity

import com.android.volley.Response
import com.android.volley.error.AuthFailureError
import com.telrazo.ixlebex.bean.BaseRequestCondition
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.volley.RopStringRequest

import kotlin.Throws

/**
 * Description:保持session请求实体类
 *
 */
class KeepAliveRequest(
    private val activity: JumpActivity,
    private val url: String, i: Int, s1: String,
    listener: Response.Listener<String>, listener1: Response.ErrorListener,
    info: ClientInfo
) : RopStringRequest(i, s1, listener, listener1, info) {
    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {
        val baseRequestCondition = BaseRequestCondition()
        if (activity.getUserInfo() != null) {
            baseRequestCondition.session = activity.getUserInfo().sessionID
        }
        val baseStringMap = getSysParams("kepalive", "1.0", HttpTool.APP_CODE)
        val map1 = baseRequestCondition.getValueMap(baseRequestCondition)
        baseStringMap.putAll(map1)
        // Signing after putAll means the signature covers the session field as well.
        sign(baseStringMap, HttpTool.APP_SECRET)
        return baseStringMap
    }
}
