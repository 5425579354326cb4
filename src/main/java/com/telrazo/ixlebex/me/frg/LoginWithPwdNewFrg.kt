/*
 * Runs a password login screen. On creation it stops a background location service and a job
 * scheduler, then fills the account field from saved preferences or from a "phone" extra. When the
 * user taps login, the input is checked, a public key is requested from the server, and the
 * password is RSA-encrypted and sent to the inherited login flow. doLoginOK and doLoginError are
 * the callbacks for the result. A success saves the credentials, starts the link-check and push
 * services, opens MainActivity and closes every other activity.
 */
package com.telrazo.ixlebex.me.frg

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cc.zuv.android.pusher.service.PusherService

import com.google.gson.Gson
import com.mpush.util.crypto.Base64Utils
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseFragment
import com.telrazo.ixlebex.bean.PubKey
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.main.activity.ForgetPwdActivity
import com.telrazo.ixlebex.main.activity.MainActivity
import com.telrazo.ixlebex.me.activity.RegisterV4Activity
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.sevice.CheckLinkManService
import com.telrazo.ixlebex.sevice.DownLoadAPKService
import com.telrazo.ixlebex.util.JobSchedulerManager
import com.telrazo.ixlebex.util.RSAUtil

import kotlinx.android.synthetic.main.frg_login_new.*

class LoginWithPwdNewFrg : BaseFragment(), TextWatcher, View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = LayoutInflater.from(activity).inflate(R.layout.frg_login_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Before any login, this broadcasts an intent to close the location service and stops the
        // scheduled job.
        activity?.let {
            it.sendBroadcast(Intent("com.telrazo.locationservice.CloseService"))
            val jobSchedulerManager = JobSchedulerManager.getJobSchedulerInstance(it)
            jobSchedulerManager?.stopJobScheduler()
        }
        val phone = activity?.intent?.getStringExtra("phone")
        accountEt.addTextChangedListener(this)
        pwdEt.addTextChangedListener(this)
        val info = getBaseUserInfoFromShare()
        // The saved account is filled in first, so a non-empty "phone" extra below overwrites it.
        // The cursor is placed at the end of whichever value is shown.
        info?.let {
            accountEt.setText(it.account)
            if (it.account != null) {
                accountEt.setSelection(it.account.length)
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            accountEt.setText(phone)
            accountEt.setSelection(phone?.length ?: 0)
        }

        registerTv.setOnClickListener(this)
        forgetPwdTv.setOnClickListener(this)
        loginTv.setOnClickListener(this)
        loginWithSmsTv.setOnClickListener(this)
    }

    override fun onResume() {
        // Logs a page-view analytics event each time the page becomes visible.
        staticsEvent("密码登录页", "", "100400006.0", "pv", "plt_user_behavior")
        super.onResume()
    }

    // Saves the account and password under the same "USERINFO1" preference keys that
    // getBaseUserInfoFromShare reads back on the next visit.
    private fun writeAccount(account: String?, pwd: String?) {

        baseActivity
                .getSharedPreferences("USERINFO1", Context.MODE_PRIVATE)
                .edit()
                .putString("account", account)
                .putString("pwd", pwd)
                .apply()
    }

    // Returns null when no account was saved. The password may still be null when an account
    // exists.
    private fun getBaseUserInfoFromShare(): UserInfo? {
        val share = baseActivity
                .getSharedPreferences("USERINFO1", Context.MODE_PRIVATE)
        val account = share.getString("account", null)
        val pwd = share.getString("pwd", null)
        var info: UserInfo? = null
        if (account != null) {
            info = UserInfo()
            info!!.account = account
            info!!.pwd = pwd
        }
        return info
    }


    override fun onClick(v: View?) {
        when (v) {
            loginTv ->//登录
                login()
            registerTv -> {
                staticsEvent("立即注册", "", "100400006.3", "cl", "plt_user_behavior")
                // Request codes 119 and 120 tell the results apart in onActivityResult, which only
                // acts on 119.
                startActivityForResult(RegisterV4Activity.intentBuilder(activity), 120)
            }
            loginWithSmsTv -> sms()
            forgetPwdTv -> {
                staticsEvent("忘记密码", "", "100400006.4", "cl", "plt_user_behavior")
                startActivityForResult(ForgetPwdActivity.intentBuilder(activity), 119)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a forgot-password result that returns code 119 closes the host activity. Every
        // other result keeps this screen open.
        if (119 == requestCode) {
            if (119 == resultCode) {
                activity?.finish()
            }
        }
    }

    fun sms() {
        staticsEvent("切换验证码登录", "", "100400006.2", "cl", "plt_user_behavior")
        // Hands a non-empty account back to the caller as "phone" with RESULT_OK. The activity
        // finishes either way, so an empty field returns without data.
        if (!TextUtils.isEmpty(accountEt.text.toString())) {
            val intent = Intent()
            intent.putExtra("phone", accountEt.text.toString())
            activity?.setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    fun login() {
        val account = accountEt.text.toString().trim()
        val pwd = pwdEt.text.toString().trim()
        // The checks run in order and stop at the first failure. A 10-character account is
        // rejected, while any account of 11 or more characters passes. The password is trimmed
        // before its length is checked, so "  12345 " counts as 5 characters and fails.
        if (account == "") {
            toastInfo("您还没有输入手机号")
            return
        }
        if (account.length < 11) {
            toastInfo("您输入的手机号位数不正确")
            return
        }
        if (pwd == "") {
            toastInfo("您还没有输入密码")
            return
        }
        if (pwd.length < 6) {
            toastInfo("密码长度不能小于6位")
            return
        }
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        // The key request starts 400 ms later, after the soft keyboard has been closed.
        pwdEt.postDelayed({
            getPubKey(account, pwd)
        }, 400)
    }

    fun getPubKey(account: String, pwd: String) {
        val map = HashMap<String, String>()
        map.put("method", "secure.key.create")
        // The server returns a public key and a secureKey. The password bytes, taken as UTF-8 by
        // toByteArray, are RSA-encrypted with that key and Base64-encoded. The result goes to the
        // four-argument login together with the secureKey.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, baseActivity), baseActivity, null, {
            val key = Gson().fromJson(it, PubKey::class.java)
            if (key.isSuccess) {
                try {

                    val encryptByte = RSAUtil.encryptData(pwd.toByteArray(), RSAUtil.loadPublicKey(key.publicKey))
                    val pwdEncode = Base64Utils.encode(encryptByte)
                    login(account, pwdEncode, true, key.secureKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastInfo("登录失败，请重试")
                }
            } else {
                toastInfo(key.errorMsg)
            }
        }, false, "sjbAccount/router", false)
    }

    override fun doLoginOK(response: UserInfo, tag: String?) {

        Log.e("登录", "成功")
        // Saves the account and password from the response for prefilling later. "must" is set to
        // true for the link-check service, and the push service gets the user code.
        writeAccount(response.account, response.pwd)
        val i = Intent(activity, CheckLinkManService::class.java)
        i.putExtra("must", true)
        activity!!.startService(i)
        val intent = Intent("cc.zuv.android.messager.action.message", null, activity, PusherService::class.java)
        intent.putExtra("userCode", response.userCode)
        activity!!.startService(intent)
        val mainIntent = MainActivity.intentBuilder(activity)
        mainIntent.putExtra("isShowDia", true)
        startActivity(mainIntent)
        // finishAll runs after MainActivity is started, so the new screen is not closed with the
        // others.
        BaseActivity.finishAll()
        super.doLoginOK(response, tag)
    }

    override fun doLoginError(response: String?) {
        super.doLoginError(response)
        // A null response parses to null. The dialog appears only when the error carries a
        // non-empty sjbApkURL.
        val result = Gson().fromJson(response, LoginFrg.LoginErrorResult::class.java)
        if (result != null && !TextUtils.isEmpty(result?.sjbApkURL)) {
            val dialogStyle = TwoBtnDialog(activity)
            dialogStyle.setTitle("下载司机宝企业版")
            dialogStyle.setMessage(
                    "司机宝全新升级，新增企业用户专用版本，当前版本仅限司机登录。点击立即下载企业版"
            )
            dialogStyle.setPositiveBtn("立即下载", object : TwoBtnDialog.OnBtnClickLisenner {
                override fun OnBtnClick(di: DialogInterface) {
                    val intent = Intent(activity, DownLoadAPKService::class.java)
                    if (result.sjbApkURL == null) {
                        toastInfo("下载地址为空")
                        return
                    }
                    // The download service gets the URL with "isDownLoadDD" set. The cancel button
                    // only dismisses the dialog.
                    intent.putExtra("url", result.sjbApkURL)
                    intent.putExtra("isDownLoadDD", true)
                    activity!!.startService(intent)
                }
            })
            dialogStyle.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
                override fun OnBtnClick(di: DialogInterface) {

                }
            })
            dialogStyle.show()
        }
    }

    // The watcher is registered on both fields, but these callbacks do nothing, so typing triggers
    // no action.
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
