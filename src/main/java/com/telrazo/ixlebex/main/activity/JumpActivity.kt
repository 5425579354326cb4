/*
 * Handles the app's own deep-link URI. It takes the text after "telrazo.com/" and maps "wallet",
 * "captainAccount" and "paySafe" to type 1, 2 and 3; any other path goes to StartActivity. Those
 * three paths first need a stored session ID and then a successful keep-alive request. After that,
 * type 3 opens the safety screen directly, while the other types query the certification state and
 * route from it. Each failure sends the user to login and finishes. The listeners read type after
 * onCreate sets it, and they check isDestory so that late responses leave a finished screen alone.
 */
package com.telrazo.ixlebex.main.activity

import android.os.Bundle
import android.text.TextUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.activity.ReceiptAccountActivity
import com.telrazo.ixlebex.me.activity.SafeActivtiy
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity
import com.telrazo.volley.BaseVolley

/**
 * Description:我们自己scheme唤起页面
 *
 */
class JumpActivity : BaseActivity() {
    /**
     * Set just before keepAlive and read later by the response listeners. It stays 0 on routes
     * that never reach keepAlive.
     */
    var type: Int = 0 //1:钱包,2:账户信息,3:安全设置
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_jump)
        setStatusBar()

        // Null when the launching intent carries no URI, which the emptiness check below catches.
        val data: String? = intent?.dataString

        if (TextUtils.isEmpty(data)) {
            startActivity(StartActivity.intentBuilder(this))
            finish()
            return
        }
        // Everything after "telrazo.com/" must equal a known path exactly. For example,
        // "...telrazo.com/wallet" gives "wallet", but a trailing slash or a query goes to the else
        // branch.
        val datas = data!!.split(Regex("telrazo.com/")).toTypedArray()
        if (datas == null || datas.size < 2) {
            startActivity(StartActivity.intentBuilder(this))
            finish()
            return
        }
        val realData = datas[1]

        if (TextUtils.isEmpty(realData)) {
            startActivity(StartActivity.intentBuilder(this))
            finish()
        } else {
            when (realData) {
                "wallet" -> {
                    // All three known paths share this guard: a missing user or an empty session
                    // ID goes to login without any network call.
                    if (null == getUserInfo() || TextUtils.isEmpty(getUserInfo().sessionID)) {
                        toLogin()
                        finish()
                    } else {
                        type = 1
                        keepAlive()
                    }
                }
                "captainAccount" -> {
                    if (null == getUserInfo() || TextUtils.isEmpty(getUserInfo().sessionID)) {
                        toLogin()
                        finish()
                    } else {
                        type = 2
                        keepAlive()
                    }
                }
                "paySafe" -> {
                    if (null == getUserInfo() || TextUtils.isEmpty(getUserInfo().sessionID)) {
                        toLogin()
                        finish()
                    } else {
                        type = 3
                        keepAlive()
                    }
                }
                else -> {
                    startActivity(StartActivity.intentBuilder(this))
                    finish()
                }
            }

        }
    }

    /**
     * The loading dialog stays up until one of the two listeners dismisses it.
     */
    private fun keepAlive() {
        showLoadingDialog()
        val mQueue = BaseVolley.getRequestQueue(getActivity())
        val request1 = KeepAliveRequest(
                this, HttpTool.URLS3, Request.Method.POST, HttpTool.URLS3,
                requestSessionOkListener(), requestErrorListener(), ClientInfo.build(getActivity())
        )
        // The tag marks this request in the shared queue as belonging to this activity.
        request1.tag = this
        mQueue.add(request1)
    }

    private fun requestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // A response can arrive after the activity is gone; returning here skips the
                // dialog and navigation work.
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                toLogin()
                finish()
            }
        }
    }

    private fun requestSessionOkListener(): Response.Listener<String> {
        return object : Response.Listener<String> {
            override fun onResponse(response: String) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    // Two checks must pass: isSuccess for the call itself and state for the
                    // session. If either fails, or the JSON is malformed, the user goes to login.
                    val result = Gson().fromJson(response, RopStatusResult::class.java)
                    if (result.isSuccess()) {
                        if (result.state) {
                            // The pay-safety route needs only a live session, so it skips the
                            // certification query.
                            if (type == 3) {
                                startActivity(SafeActivtiy.intentBuilder(this@JumpActivity).apply {
                                    putExtra("isWx", true)
                                })
                                finish()
                            } else {
                                query()
                            }
                        } else {
                            toLogin()
                            finish()
                        }
                    } else {
                        toLogin()
                        finish()
                    }
                } catch (e: JsonSyntaxException) {
                    toLogin()
                    finish()
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Reached only from the session listener with type 1 or 2. It shows its own loading dialog,
     * because the session listener has already dismissed the first one.
     */
    fun query() {
        showLoadingDialog()
        // The first lambda is the failure path. Like the success path, it checks
        // isDestory.
        RequestUtil.getInstance().queryDriverCertifyInfo(this, {
            if (isDestory) {
                return@queryDriverCertifyInfo
            }
            dismissLoadingDialog()
            toLogin()
            finish()
        }, {
            if (isDestory) {
                return@queryDriverCertifyInfo
            }
            dismissLoadingDialog()
            // A null or unsuccessful result goes to login.
            if (it?.isSuccess() == true) {
                // Only certifystate 4 opens the requested screen. For example, type 2 with state 4
                // opens ReceiptAccountActivity with isWx set, while type 1 with state 2 opens
                // MainActivity at index 3.
                when (it.certifystate) {
                    4 -> when (type) {
                        1 -> startActivity(MyWalletActivity.intentBuilder(this).apply {
                            putExtra("isWx", true)
                        })
                        2 -> startActivity(ReceiptAccountActivity.intentBuilder(this).apply {
                            putExtra("isWx", true)
                        })
                        else -> startActivity(MainActivity.intentBuilder(this))
                    }
                    else -> {
                        startActivity(MainActivity.intentBuilder(this).apply {
                            putExtra("index", 3)
                        })
                    }

                }
                // Finishes after either route, so this screen never stays in the back stack.
                finish()
            } else {
                toLogin()
                finish()
            }
        })
    }
}
