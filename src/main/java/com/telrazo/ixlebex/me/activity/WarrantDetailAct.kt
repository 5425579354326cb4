/*
 * Shows one third-party authorization passed in by the caller and lets the user revoke it.
 * onCreate reads the AuthDetail extra, wires the back and unbind buttons, and fills in the name
 * and time. unbind sends a delete request for the authorization's id through RequestUtil. When the
 * server confirms the delete, the screen finishes with RESULT_OK.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.bean.AuthListBean
import com.telrazo.ixlebex.request.RequestUtil
import kotlinx.android.synthetic.main.act_warrant_detail.*

class WarrantDetailAct : BaseActivity() {

    var auth: AuthListBean.AuthDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_warrant_detail)

        // Null if the extra is missing, in which case setData and unbind both return without doing
        // anything.
        auth = intent.getParcelableExtra("auth")

        backIv.setOnClickListener {
            finish()
        }

        unbindTv.setOnClickListener {
            unbind()
        }

        setData()
    }

    fun setData() {
        if (auth == null)
            return
        nameTv.text = auth?.authName ?: ""
        timeTv.text = auth?.authTimeString ?: ""
    }

    private fun unbind() {
        if (auth == null)
            return
        val params = HashMap<String, String>()
        // A null id is sent as an empty string.
        params["id"] = auth?.id ?: ""
        params["method"] = "userauththreeparty.operate.delete"
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(params, this),
            this,
            success = { data ->
                try {
                    val result = Gson().fromJson<RopStatusResult>(data, RopStatusResult::class.java)
                    // isSuccess covers the request itself and state the outcome of the delete. A
                    // successful request with state false shows the server's tips, and only if
                    // they are not blank.
                    if (result.isSuccess) {
                        if (result.state) {
                            toastInfo("解除成功")
                            this@WarrantDetailAct.setResult(Activity.RESULT_OK)
                            this@WarrantDetailAct.finish()
                        } else if (!result.tips.isBlank()) {
                            toastInfo(result.tips)
                        }
                    } else if (result.isValidateSession) {
                        // An expired session leads to toLogin; no result is set on this path.
                        toLogin()
                    } else if (result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    toastInfo("解除授权失败")
                }
            }
        )
    }
}
