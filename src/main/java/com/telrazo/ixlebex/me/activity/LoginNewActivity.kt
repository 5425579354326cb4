/*
 * Drives a login screen offering SMS-code login by default and password login after toggling. For
 * passwords it first fetches a server public key, RSA-encrypts and Base64-encodes the password,
 * then sends it with the returned secure key. For SMS, a captcha must pass before a code is
 * requested; a Timer and a weakly held Handler then run a 60-second countdown on the send button.
 * Both paths end in doLoginOK, which saves the account, starts the push service, stores the user
 * and opens the main screen.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.zuv.android.pusher.service.PusherService
import com.google.gson.Gson
import com.mpush.util.crypto.Base64Utils
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.PubKey
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.main.activity.ForgetPwdActivity
import com.telrazo.ixlebex.main.activity.MainActivity
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.request.ResponseThrowable
import com.telrazo.ixlebex.util.JobSchedulerManager
import com.telrazo.ixlebex.util.RSAUtil
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class LoginNewActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    companion object {

        /**
         * Runs the SMS countdown on the looper of the thread that called timing. It holds the
         * activity weakly, so queued ticks do not keep a destroyed screen alive; a tick that finds
         * no activity or no smsCodeTv does nothing.
         */
        class MyHandler : Handler {
            private var weakReference: WeakReference<LoginNewActivity>? = null

            constructor(act: LoginNewActivity) : super() {
                weakReference = WeakReference<LoginNewActivity>(act)
            }

            /**
             * msg.arg1 is seconds elapsed. The first tick is arg1 1 and shows "59s"; the 60th
             * shows "0s", then clickable(true) at once overwrites it with the button label,
             * restores the green colour and cancels and clears the timer so the next send makes a
             * new one.
             */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (weakReference != null && weakReference?.get() != null) {
                    val smsCodeTv = weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv)
                    if (smsCodeTv != null) {
                        weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv)?.text =
                            (60 - msg.arg1).toString() + "s"
                        if (60 - msg.arg1 <= 0) {//60秒倒计时完成
                            weakReference?.get()?.clickable(true)
                            weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv)
                                ?.setTextColor(Color.parseColor("#01D28E"))
                            if (weakReference?.get()?.timer != null) {
                                weakReference?.get()?.timer?.cancel()
                            }
                            weakReference?.get()?.timer = null
                        }
                    }
                }
            }
        }
    }

    /**
     * false at start, so the screen opens in SMS-code mode; onClick of loginWithOtherTv flips it
     * and swaps the visible inputs.
     */
    private var isPwdLogin: Boolean = false
    private var pwd: String? = null
    private var smsCode: String? = null
    private var myHandler: MyHandler? = null
    private var timer: Timer? = null
    private var dialog: TCaptchaDialog? = null
    /**
     * Tracks whether pwdEt currently shows plain text; only the pwdIv click changes it.
     */
    private var isShowPwd: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_login_with_sms_new)
        // Before login, sends a close broadcast to the location service and stops the scheduled
        // job.
        if (getActivity() != null) {
            getActivity()?.sendBroadcast(Intent("com.telrazo.locationservice.CloseService"))
            val jobSchedulerManager = JobSchedulerManager.getJobSchedulerInstance(this)
            jobSchedulerManager?.stopJobScheduler()

        }
        val phone = intent?.getStringExtra("phone")
        findViewById<EditText>(R.id.accountEt).addTextChangedListener(this)
        findViewById<EditText>(R.id.pwdEt).addTextChangedListener(this)
        // The saved account is filled in first, so a non-empty "phone" extra below replaces it;
        // the cursor goes to the end of whichever text is set last.
        val info = getBaseUserInfoFromShare()
        if (info != null) {
            var account = info.account
            findViewById<EditText>(R.id.accountEt).setText(account)
            if (account != null) {
                findViewById<EditText>(R.id.accountEt).setSelection(account.length)
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            findViewById<EditText>(R.id.accountEt).setText(phone)
            findViewById<EditText>(R.id.accountEt).setSelection(phone!!.length)
        }
        findViewById<TextView>(R.id.registerTv).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPwdTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginWithOtherTv).setOnClickListener(this)
        findViewById<TextView>(R.id.smsCodeTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.pwdIv).setOnClickListener(this)
    }

    /**
     * Logs a page-view event in password mode and a click event in SMS mode, using the mode
     * current when the screen resumes.
     */
    override fun onResume() {
        if (isPwdLogin)
            staticsEvent("密码登录页", "", "100400006.0", "pv", "plt_user_behavior")
        else
            staticsEvent("切换验证码登录", "", "100400006.2", "cl", "plt_user_behavior")
        super.onResume()
    }

    /**
     * Stores the account, and stores "" instead of null when pwd is null. doLoginOK always passes
     * "", so no password stays in this file.
     */
    private fun writeAccount(account: String, pwd: String?) {
        var sp = getSharedPreferences("USERINFO1", Context.MODE_PRIVATE)
        sp.edit().putString("account", account).putString("pwd", pwd ?: "").apply()
    }

    /**
     * Returns null when no account was ever saved; the saved pwd may be null or "".
     */
    private fun getBaseUserInfoFromShare(): UserInfo? {
        var sp = getSharedPreferences("USERINFO1", Context.MODE_PRIVATE)
        var account = sp.getString("account", null)
        var pwd = sp.getString("pwd", null)
        if (account != null) {
            var info = UserInfo()
            info.account = account
            info.pwd = pwd
            return info
        }
        return null
    }

    /**
     * Only accountEt and pwdEt register this watcher, so in SMS mode edits to smsCodeEt itself do
     * not trigger it.
     */
    override fun afterTextChanged(s: Editable?) {
        if (isPwdLogin)
            pwd = findViewById<EditText>(R.id.pwdEt).text.toString().trim()
        else
            smsCode = findViewById<EditText>(R.id.smsCodeEt).text.toString().trim()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Matches the clicked view against each control by looking it up again, so each click is
     * handled by at most one branch.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.loginTv)) {
            if (isPwdLogin)
                login()
            else
                loginWithSms()
        } else if (v == findViewById<TextView>(R.id.registerTv)) {
            staticsEvent("立即注册", "", "100400006.3", "cl", "plt_user_behavior")
            startActivityForResult(RegisterV4Activity.intentBuilder(getActivity()), 120)
        } else if (v == findViewById<TextView>(R.id.loginWithOtherTv)) {
            isPwdLogin = !isPwdLogin
            if (isPwdLogin) {
                findViewById<TextView>(R.id.smsCodeTv).visibility = View.GONE
                findViewById<ImageView>(R.id.pwdIv).visibility = View.VISIBLE
                findViewById<EditText>(R.id.smsCodeEt).visibility = View.GONE
                findViewById<EditText>(R.id.pwdEt).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loginWithOtherTv).text = "验证码登录"
            } else {
                findViewById<TextView>(R.id.smsCodeTv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.pwdIv).visibility = View.GONE
                findViewById<EditText>(R.id.smsCodeEt).visibility = View.VISIBLE
                findViewById<EditText>(R.id.pwdEt).visibility = View.GONE
                findViewById<TextView>(R.id.loginWithOtherTv).text = "密码登录"
            }
        } else if (v == findViewById<TextView>(R.id.forgetPwdTv)) {
            staticsEvent("忘记密码", "", "100400006.4", "cl", "plt_user_behavior")
            startActivityForResult(ForgetPwdActivity.intentBuilder(getActivity()), 119)
        } else if (v == findViewById<TextView>(R.id.smsCodeTv)) {
            showDialog()
        } else if (v == findViewById<ImageView>(R.id.pwdIv)) {
            // With an empty password the toggle does nothing, and neither isShowPwd nor the icon
            // changes.
            var pwd = findViewById<EditText>(R.id.pwdEt).text.toString().trim()
            if (TextUtils.isEmpty(pwd)) {
                return
            }
            if (isShowPwd) {
                findViewById<EditText>(R.id.pwdEt).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.pwdIv).setImageResource(R.drawable.ico_dl_mmbkj)
            } else {
                findViewById<EditText>(R.id.pwdEt).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.pwdIv).setImageResource(R.drawable.ico_dl_mmkj)
            }
            // Moves the cursor back to the end of the text, since the toggle is meant to leave it
            // after the last character.
            findViewById<EditText>(R.id.pwdEt).setSelection(pwd.length)
            isShowPwd = !isShowPwd
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty account, account shorter than 11
     * characters, empty password, password shorter than 6. A 12-character account passes, because
     * only the lower bound is checked.
     */
    fun login() {
        val account = findViewById<EditText>(R.id.accountEt).text.toString().trim()
        val pwd = findViewById<EditText>(R.id.pwdEt).text.toString().trim()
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

        getPubKey(account, pwd)
    }

    /**
     * Two-step password login: this request returns a public key and secure key, and only on
     * success does loginWithPwd run. No error callback is passed for this first request.
     */
    private fun getPubKey(account: String, pwd: String) {
        val params = HashMap<String, String>()
        params["method"] = "secure.key.create"
        RequestUtil.instance.request(
            RequestUtil.instance.commonParams(params, this),
            this,
            null,
            { s: String ->
                val res = Gson().fromJson<PubKey>(s, PubKey::class.java)
                if (res.isSuccess) {
                    // An exception from parsing the key or encrypting shows a generic failure
                    // toast and stops, so loginWithPwd is not called.
                    try {
                        val publicKey = res.publicKey
                        val afterEncrypt = Base64Utils.encode(
                            RSAUtil.encryptData(
                                pwd.toByteArray(Charsets.UTF_8), RSAUtil.loadPublicKey(publicKey)
                            )
                        )
                        // A missing secure key is sent as "" rather than left out.
                        val secureKey = res.secureKey ?: ""
                        loginWithPwd(account, afterEncrypt, secureKey)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastInfo("登录失败，请重试")
                    }
                } else
                    toastInfo(res.errorMsg)
            },
            false,
            "sjbAccount/router", false
        )
    }

    /**
     * Only the encrypted, Base64-encoded password goes into the separate map given to
     * commonParams; the plain password never leaves getPubKey.
     */
    private fun loginWithPwd(account: String, afterencrypt: String, secureKey: String) {
        val params = HashMap<String, String>()
        params["method"] = "account.login"
        params["v"] = "2.0"
        params["account"] = account
        params["secureKey"] = secureKey
        params["userType"] = "1"
        params["force"] = "true"
        // deviceNum comes from the "pusher" preferences under key "d" and is "" when that key is
        // absent; loginWithSms reads it the same way.
        val sProfile = getActivity().getSharedPreferences("pusher", Context.MODE_PRIVATE)
        if (sProfile.contains("d")) {
            params["deviceNum"] = sProfile.getString("d", "") ?: ""
        } else
            params["deviceNum"] = ""
        params["deviceType"] = "4"


        val hashMap2 = HashMap<String, String>()
        hashMap2["password"] = afterencrypt
        RequestUtil.instance.request(
            RequestUtil.instance.commonParams(params, this, hashMap2),
            this,
            { res: ResponseThrowable ->
                val map = HashMap<String, String>()
                map["result"] = "failed"
                map["msg"] = res.errMsg
                staticsEvent("密码登录", Gson().toJson(map), "100400006.1", "cl", "plt_user_behavior")
                toastInfo(res.errMsg)
            },
            { s: String ->

                val response = Gson().fromJson<UserInfo>(s, UserInfo::class.java)
                if (response.isSuccess) {
                    doLoginOK(response)
                    val map = HashMap<String, String>()
                    map["result"] = "success"
                    staticsEvent("密码登录", Gson().toJson(map), "100400006.1", "cl", "plt_user_behavior")
                } else {
                    toastInfo(response.errorMsg)
                    val map = HashMap<String, String>()
                    map["result"] = "failed"
                    map["msg"] = response.errorMsg
                    map["input_account"] = account
                    staticsEvent("密码登录", Gson().toJson(map), "100400006.1", "cl", "plt_user_behavior")
                }
            },
            false,
            "sjbAccount/router", false
        )

    }

    /**
     * ticket and randStr come from a passed captcha check in showDialog. Unlike both login paths,
     * the account is sent untrimmed here.
     */
    private fun getSmsCode(ticket: String, randStr: String) {
        val params = HashMap<String, String>()
        params["method"] = "account.sms.send"
        params["type"] = "949"
        params["v"] = "2.1"
        params["ticket"] = ticket
        params["randStr"] = randStr
        params["account"] = findViewById<EditText>(R.id.accountEt).text.toString()
        RequestUtil.instance.request(
            RequestUtil.instance.commonParams(params, this),
            this,
            { res: ResponseThrowable ->
                staticsEvent("failed", res.errMsg)
                toastInfo(res.errMsg)
            },
            { s: String ->
                val result = Gson().fromJson<RopStatusResult>(s, RopStatusResult::class.java)
                // Two levels of failure: isSuccess false shows errorMsg, while isSuccess with
                // state false shows the server's tips. Only success with state true greys the
                // button, starts the countdown and disables it.
                if (result.isSuccess) {
                    if (result.state) {
                        toastInfo("验证码已发送，请注意查收")
                        findViewById<TextView>(R.id.smsCodeTv).setTextColor(Color.parseColor("#aaaaaa"))
                        timing()
                        clickable(false)
                        staticsEvent("success", "")
                    } else {
                        toastInfo(result.tips)
                        staticsEvent("failed", result.tips)
                    }
                } else {
                    toastInfo(result.errorMsg)
                    staticsEvent("failed", result.errorMsg)
                }
            },
            false,
            "sjbAccount/router", false
        )
    }

    /**
     * Shared logger for SMS-code requests; the msg key is added only when content is non-empty, so
     * a success records just the result.
     */
    private fun staticsEvent(status: String, content: String) {
        val map = HashMap<String, String>()
        map["result"] = status
        if (!TextUtils.isEmpty(content))
            map["msg"] = content

        staticsEvent("登录获取验证码", Gson().toJson(map), "100400005.1", "cl", "plt_user_behavior")
    }

    /**
     * Like staticsEvent above, but also records the account as typed, untrimmed, under a different
     * event id.
     */
    internal fun smsLoginStaticsEvent(status: String, content: String) {
        val map = HashMap<String, String>()
        map["result"] = status
        if (!TextUtils.isEmpty(content))
            map["msg"] = content
        map["input_account"] = findViewById<EditText>(R.id.accountEt).text.toString()
        staticsEvent("验证码登录", Gson().toJson(map), "100400005.2", "cl", "plt_user_behavior")
    }

    /**
     * Same account checks as login(), but the code only has to be non-empty, with no length check.
     */
    private fun loginWithSms() {
        val account = findViewById<EditText>(R.id.accountEt).text.toString().trim()
        val code = findViewById<EditText>(R.id.smsCodeEt).text.toString().trim()
        if (account == "") {
            toastInfo("您还没有输入手机号")
            return
        }
        if (account.length < 11) {
            toastInfo("您输入的手机号位数不正确")
            return
        }
        if (code == "") {
            toastInfo("您还没有输入验证码")
            return
        }
        if (softKeyIsOpen()) {
            closeSoftKey()
        }

        // The request is posted 200 ms later on the UI thread, after the soft keyboard has been
        // asked to close. The account and code values were read before the delay, so edits during
        // it are ignored.
        findViewById<EditText>(R.id.accountEt).postDelayed({

            val params = HashMap<String, String>()
            params["method"] = "account.sms.login"
            params["v"] = "2.0"
            params["account"] = account
            params["testNum"] = code
            val sProfile = getActivity().getSharedPreferences("pusher", Context.MODE_PRIVATE)
            if (sProfile.contains("d")) {
                params["deviceNum"] = sProfile.getString("d", "") ?: ""
            } else
                params["deviceNum"] = ""
            params["deviceType"] = "4"
            RequestUtil.instance.request(
                RequestUtil.instance.commonParams(params, this)
                , this,
                { res: ResponseThrowable ->
                    smsLoginStaticsEvent("failed", res.errMsg)
                    toastInfo(res.errMsg)
                },
                { s: String ->
                    val response = Gson().fromJson<UserInfo>(s, UserInfo::class.java)
                    if (response.isSuccess) {
                        smsLoginStaticsEvent("success", "")
                        doLoginOK(response)
                    } else {
                        toastInfo(response.errorMsg)
                        smsLoginStaticsEvent("failed", response.errorMsg)
                    }
                },
                false,
                "sjbAccount/router", false
            )
        }, 200)
    }

    /**
     * Saves the account text from the input field, trimmed, not response.account, and writes ""
     * over any stored password.
     */
    internal fun doLoginOK(response: UserInfo) {
        Log.e("登录", "成功" + response.account)
        val account = findViewById<EditText>(R.id.accountEt).text.toString().trim()
        writeAccount(account, "")

        // Starts the push service with the returned userCode so it can bind to this user.
        val intent =
            Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService::class.java)
        intent.putExtra("userCode", response.userCode)
        startService(intent)
        //存储用户信息
        val daoSession = UserInfoDB.getDaoSession(this)
        val userInfoDao = daoSession.getUserInfoDao()
        // Writes the user to the database and also sets the static UserInfoDao.userInfo. Both
        // happen before MainActivity starts, so that screen can read the user either way.
        userInfoDao.updateUser(response)
        UserInfoDao.userInfo = response
        startActivity(MainActivity.intentBuilder(getActivity()))
        // Closes this screen along with the others finishAll covers, so Back from MainActivity
        // does not return to login.
        finishAll()
    }

    /**
     * Each call makes a new handler but reuses an existing timer. The task runs first with no
     * delay and then every 1000 ms, and it counts its own seconds starting from 1.
     */
    fun timing() {
        myHandler = MyHandler(this)
        if (timer == null)
            timer = Timer()
        timer?.schedule(object : TimerTask() {
            var pathSecond: Int = 0
            override fun run() {
                pathSecond++
                val message = Message.obtain()
                message.arg1 = pathSecond
                myHandler?.sendMessage(message)
            }

        }, 0, 1000)

    }

    /**
     * Only re-enabling resets the label; disabling leaves the text for the countdown to overwrite.
     */
    fun clickable(clickable: Boolean) {
        if (clickable) {
            findViewById<TextView>(R.id.smsCodeTv).isClickable = true
            findViewById<TextView>(R.id.smsCodeTv).text = "获取验证码"
        } else {
            findViewById<TextView>(R.id.smsCodeTv).isClickable = false
        }
    }

    /**
     * Cancels the countdown timer so it posts no more ticks; any already queued are ignored by
     * MyHandler once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Sends no SMS request until a captcha passes, and only checks that the account is non-empty,
     * not its length.
     */
    private fun showDialog() {
        var phone = findViewById<EditText>(R.id.accountEt).text
        if (phone == null || phone.isEmpty()) {
            toastInfo("请输入手机号")
            return
        }
        dialog =
            TCaptchaDialog(this, "CAPTCHA_APP_ID", object : TCaptchaVerifyListener {
                override fun onVerifyCallback(json: JSONObject) {
                    // ret 0 carries ticket and randstr; the shown code dismisses the dialog only
                    // in this case, before asking for the code. ret -1001 shows the info text if
                    // present, and any other ret value is ignored here.
                    when (json.getInt("ret")) {
                        0 -> {
                            val ticket = json.getString("ticket")
                            val randStr = json.getString("randstr")
                            dialog?.dismiss()
                            getSmsCode(ticket, randStr)
                        }
                        -1001 -> {
                            val info = json.getString("info")
                            if (info.isNotEmpty()) {
                                toastInfo(info)

                            }
                        }
                    }

                }
            }, null)
        // The dialog cannot be closed by tapping outside or pressing Back, so the user has to
        // finish the captcha flow.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
    }
}
