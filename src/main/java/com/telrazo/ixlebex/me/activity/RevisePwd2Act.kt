/*
 * Lets a user change the login password by confirming an SMS code sent to their phone. Opening the
 * screen fetches the user's profile to show a masked phone number. Requesting a code starts a
 * 60-second countdown: a Timer posts one tick per second to a Handler, which updates the code
 * button on the main thread. Saving checks the password length, fetches an RSA public key,
 * encrypts and Base64-encodes the password, then submits it with the server's secureKey and the
 * code. The timer and myHandler fields are shared between the countdown steps, and onDestroy
 * cancels the timer.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.google.gson.Gson
import com.mpush.util.crypto.Base64Utils
import com.tencent.captchasdk.TCaptchaDialog
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.PubKey
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.RSAUtil
import kotlinx.android.synthetic.main.act_revise_pwd2.*
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class RevisePwd2Act : BaseActivity(), TextWatcher {
    /**
     * True while the new password is shown in plain text; each showOrHidePwd call flips it.
     */
    private var isShowPwd = false
    var timer: Timer? = null
    var dialog: TCaptchaDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_revise_pwd2)
        supportFragmentManager.beginTransaction().replace(R.id.titleContainer, TitleFragment.build("修改登录密码", true)).commit()
        getCodeTv.setOnClickListener { this.getCode() }
        codeEt.addTextChangedListener(this)
        newPwdEt.addTextChangedListener(this)

        showPwdTv.setOnClickListener { showOrHidePwd() }
        showPwdIv.setOnClickListener { showOrHidePwd() }
        saveTv.setOnClickListener { revisePwd() }

        // Starting from false, the toggle takes its else branch, so the screen opens with the
        // password visible, the icon selected and isShowPwd ending true.
        showPwdIv.isSelected = false
        isShowPwd = false
        showOrHidePwd()

        queryUserInfo()
    }

    override fun afterTextChanged(s: Editable?) {
        // Reading this Unit property runs its getter, which re-enables or disables the save button
        // after every edit to either field.
        isSubmit
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    /**
     * Changing the transformation method can move the cursor, so both branches put it back at the
     * end of the current text.
     */
    private fun showOrHidePwd() {
        val pwdStr = newPwdEt.text.toString()
        if (isShowPwd) {
            newPwdEt.transformationMethod = PasswordTransformationMethod.getInstance()
            showPwdIv.isSelected = false
            newPwdEt.setSelection(pwdStr.length)
        } else {
            newPwdEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            showPwdIv.isSelected = true
            newPwdEt.setSelection(pwdStr.length)
        }
        isShowPwd = !isShowPwd
    }

    /**
     * Save is enabled only when both the code and the new password are non-empty; each read
     * re-evaluates this.
     */
    private val isSubmit: Unit
        get() {
            saveTv.isEnabled = codeEt.text.toString().isNotEmpty() && newPwdEt.text.toString().isNotEmpty()
        }

    /**
     * Builds the phone-verification prompt from the profile. A session failure sends the user to
     * login; other failures toast only when the result asks for it.
     */
    private fun queryUserInfo() {
        RequestUtil.getInstance().queryUserInfo(this, null, { result ->
            if (result != null && result.isSuccess()) {
                val sb = StringBuffer()
                sb.append("为了您的账户安全，需要验证您的手机")
                if (result.userInfo != null) {
                    val userTel = result.userInfo.userMobile

                    // Show only the first three and last two digits of the number
                    if (!userTel.isEmpty() && userTel.length > 5) {
                        val tel1 = userTel.substring(0, 3)
                        sb.append(tel1)
                        sb.append("******")

                        val tel2 = userTel.substring(userTel.length - 2, userTel.length)
                        sb.append(tel2)
                    }
                }

                warnTv.text = sb.toString()

            } else if (result != null && result.isValidateSession()) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (result != null && result.needToast()) {
                toastInfo(result.errorMsg)
            }
        })
    }

    private fun revisePwd() {
        val newPwd = newPwdEt.text.toString()
        // Only the length is checked here: 8 to 16 characters inclusive pass, whatever characters
        // they contain.
        if (newPwd.length < 8 || newPwd.length > 16) {
            toastInfo("密码必须由8~16位数字+字母的组合")
            return
        }

        getPubKey(newPwd)

    }

    /**
     * newPwd is the encrypted, Base64 text, not the typed password. A null secureKey is sent as an
     * empty string. A successful call with a false state shows the server's tips instead of
     * finishing.
     */
    private fun revisePwd(newPwd: String, secureKey: String?) {
        val params = HashMap<String, String>()
        params["newpass"] = newPwd
        params["smsnumber"] = codeEt.text.toString()
        params["secureKey"] = if (secureKey == null) "" else secureKey

        RequestUtil.getInstance().forgetPwdrevisePwd(params, this, null, { result ->
            if (result.isSuccess()) {
                if (result.state) {
                    toastInfo("密码修改成功")
                    // RESULT_OK tells the calling screen that the change succeeded before this
                    // screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (result.tips != null) {
                    toastInfo(result.tips)
                }
            } else if (result.isValidateSession()) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (result.needToast()) {
                toastInfo(result.errorMsg)
            }
        })
    }

    /**
     * Asks the account router for a new key pair. The password is encrypted with the returned
     * public key, and the matching secureKey is passed along so the server can decrypt it.
     */
    fun getPubKey(pwd: String) {
        val params = HashMap<String, String>()
        params["method"] = "secure.key.create"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this), this, null, { s ->
            val pubKey = Gson().fromJson(s, PubKey::class.java)
            if (pubKey.isSuccess) {
                try {
                    // Kotlin's toByteArray uses UTF-8 by default.
                    val data = pwd.toByteArray()
                    val out = Base64Utils.encode(RSAUtil.encryptData(data, RSAUtil.loadPublicKey(pubKey.publicKey)))
                    revisePwd(out, pubKey.secureKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastInfo("修改密码失败，请重试")
                }

            } else {
                toastInfo(pubKey.errorMsg)
            }
        }, false, "sjbAccount/router")
    }

    private fun getCode() {
        // The countdown starts before the request is made, so the button stays disabled for 60
        // seconds even if sending the code fails.
        timing()
        RequestUtil.getInstance().commanRequest("account.login.sms.forget.password", this, null, { result ->
            if (result != null && result.isSuccess()) {
                if (result.state) {
                    toastInfo("验证码已发送，请注意查收")
                } else {
                    val tip = result.tips
                    if (!tip.isEmpty()) {
                        toastInfo(result.tips)
                    }
                }
            } else if (result != null && result.isValidateSession()) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (result != null && result.needToast()) {
                toastInfo(result.errorMsg)
            }
        }, false, false, "sjbAccount/router")
    }

    var myHandler: MyHandler? = null
    /**
     * A new handler replaces myHandler on each call, but a new timer is created only when none is
     * running.
     */
    private fun timing() {
        if (activity == null) {
            return
        }
        getCodeTv.isEnabled = false
        // The Handler is created on the calling main thread, so its messages are handled there
        // rather than on the Timer thread.
        myHandler = MyHandler(this)
        if (timer == null) {
            timer = Timer()
            // Runs immediately and then every 1000 ms. The first tick carries 1, so the button
            // first shows 59s.
            timer!!.schedule(object : TimerTask() {
                var pathSecond = 0
                override fun run() {
                    pathSecond++
                    val message = Message.obtain()
                    message.arg1 = pathSecond
                    if (myHandler != null) {
                        myHandler!!.sendMessage(message)
                    }
                }
            }, 0, 1000)
        }
    }

    companion object {
        // Updates the 60 second resend countdown on the code button
        class MyHandler(refActivity: RevisePwd2Act) : Handler() {
            /**
             * Holds the activity weakly; once the activity has been collected, messages do
             * nothing.
             */
            var context: WeakReference<RevisePwd2Act>? = null

            init {
                context = WeakReference(refActivity)
            }

            override fun handleMessage(msg: Message) {
                val actReference = context?.get()
                super.handleMessage(msg)
                if (actReference == null) return
                if (actReference.getCodeTv == null) return
                actReference.getCodeTv!!.text = (60 - msg.arg1).toString() + "s"
                // At tick 60 the button is restored and the timer is cancelled and cleared, so the
                // next timing call creates a fresh one.
                if (60 - msg.arg1 <= 0) {
                    actReference.getCodeTv!!.isEnabled = true
                    actReference.getCodeTv!!.text = "获取验证码"
                    if (actReference.timer != null) {
                        actReference.timer!!.cancel()
                        actReference.timer = null
                    }
                    return
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further ticks after the screen is gone.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

}
