/*
 * Runs the phone-number-plus-SMS-code login screen. A tap on the code button first opens a captcha
 * dialog. A passed captcha sends its ticket and random string with an "account.sms.send" request.
 * A successful send starts a one-second `Timer` whose ticks go through `MyHandler` to count down
 * 60 seconds on the button and then re-enable it. Login checks the inputs, closes the keyboard
 * and, 200 ms later, sends "account.sms.login". On success it saves the account, starts the push
 * service, stores the user and opens the main screen. A global layout listener compares the
 * visible window bottom over time to detect the keyboard and slides the content up or down to
 * match.
 */
package com.telrazo.ixlebex.main.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cc.zuv.android.pusher.service.PusherService

import com.google.gson.Gson
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.me.activity.RegisterV4Activity
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.JobSchedulerManager
import com.telrazo.ixlebex.utl.DimenTool

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Describe : 验证码方式登录
 */
class LoginWithSmsAct : BaseActivity(), View.OnClickListener {
    /**
     * Created or reused by `timing()`, then cancelled and nulled by `MyHandler` at zero or by
     * `onDestroy`; a cancelled `java.util.Timer` cannot schedule again, so it must be nulled
     * before reuse.
     */
    private var timer: Timer? = null
    /**
     * Replaced with a new instance on every `timing()` call; the timer task posts its ticks here.
     */
    private var myHandler: MyHandler? = null
    /**
     * Counts the first layout passes; while it is 0 or 1 the visible bottom is stored as the
     * baseline `rectB`.
     */
    private var changeCount: Int = 0
    /**
     * The last bottom value that triggered a check, so repeated layout passes with an unchanged
     * bottom do not restart an animation.
     */
    private var lastRectB2: Int = 0
    /**
     * Kept in a field, like `alphaAnimator`, so `onPause` can cancel an animation that is still
     * running.
     */
    private var objectAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**验证码dialog*/
    private var dialog: TCaptchaDialog? = null
    /**进入时内容布局的原始位置*/
    private var iniLocation: Int = 0
    /**键盘打开时内容布局要到达的位置*/
    private var topLocation: Int = 0
    /**
     * Baseline visible-frame bottom, taken as the keyboard-closed reference; the second layout
     * pass overwrites the first.
     */
    private var rectB = 0
    /**
     * Visible-frame bottom from every layout pass after the baseline; it stays 0 until the third
     * pass.
     */
    private var rectB2 = 0
    companion object {
        /**
         * Holds the activity only weakly, so ticks still queued after the activity is gone find
         * nothing and return; it is bound to the looper of the thread that constructs it.
         */
        internal class MyHandler(act: LoginWithSmsAct) : Handler() {
            private var weakReference: WeakReference<LoginWithSmsAct>? = null
            init {
                this.weakReference = WeakReference(act)
            }
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Stops when the activity has already been collected.
                if (weakReference?.get() == null) {
                    return
                }
                if (weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv) == null) {
                    return
                }
                // `arg1` is the number of seconds elapsed, so `arg1` = 15 shows "45s".
                weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv)?.text = (60 - msg.arg1).toString() + "s"
                // At `arg1` = 60 the text briefly reads "0s", then `clickable(true)` replaces it
                // with the button label and turns the colour back on.
                if (60 - msg.arg1 <= 0) {
                    weakReference?.get()?.clickable(true)
                    weakReference?.get()?.findViewById<TextView>(R.id.smsCodeTv)?.setTextColor(Color.parseColor("#01D28E"))
                    if (weakReference?.get()?.timer != null) {
                        weakReference?.get()?.timer?.cancel()
                    }
                    // Nulling the timer lets the next `timing()` call build a fresh `Timer`
                    // instead of scheduling on a cancelled one.
                    weakReference?.get()?.timer = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page-view event every time the screen returns to the foreground, not only on
        // first open.
        staticsEvent("验证码登录页", "", "100400005.0", "pv", "plt_user_behavior")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before any layout is set, sends the close-location broadcast and stops the location job
        // when `activity` is non-null.
        if (activity != null) {
            sendBroadcast(Intent("com.telrazo.locationservice.CloseService"))
            val jobSchedulerManager = JobSchedulerManager.getJobSchedulerInstance(this)
            //取消定位的JobService
            jobSchedulerManager?.stopJobScheduler()
        }
        setStatusBarImage()
        setContentView(R.layout.act_login_with_sms)
        findViewById<TextView>(R.id.smsCodeTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClearAccount).setOnClickListener(this)
        findViewById<TextView>(R.id.loginTv).setOnClickListener(this)
        findViewById<TextView>(R.id.loginWithPwdTv).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPwd).setOnClickListener(this)
        // Caps the account field at 11 characters, the same length that `login()` requires as a
        // minimum.
        findViewById<EditText>(R.id.account).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        findViewById<EditText>(R.id.account).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Shows the clear icon only while the account field has text; clearing it through that
            // icon hides the icon again by this same path.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.account).text)) {
                    //账号文本框内容为空
                    findViewById<ImageView>(R.id.ivClearAccount).visibility = View.INVISIBLE
                } else {
                    //账号文本框内容不为空
                    findViewById<ImageView>(R.id.ivClearAccount).visibility = View.VISIBLE
                }
            }

        })

        //读取缓存的账号，若存在则写入账号输入框，并将光标移到最后
        val userInfo = getBaseUserInfoFromShare()
        // Prefills the account saved by `writeAccount` after an earlier successful login and puts
        // the cursor at its end.
        val account = userInfo?.account
        if (account != null) {
            findViewById<EditText>(R.id.account).setText(account)
            findViewById<EditText>(R.id.account).setSelection(account.length)
        }

        //logo变形动画
        iniLocation = DimenTool.dip2px(activity, 160f)
        // The content layout's y moves between `iniLocation` (160dp) and `topLocation` (80dp)
        // converted to pixels.
        topLocation = DimenTool.dip2px(activity, 80f)

        val rootView = findViewById<RelativeLayout>(R.id.parentLayout)
        // Fires on every layout pass, including the ones caused by the keyboard resizing the
        // visible window frame.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //设置Logo上移动画
                if (activity == null) {
                    return
                }
                val r = Rect()
                if (findViewById<RelativeLayout>(R.id.parentLayout)!=null){
                    findViewById<RelativeLayout>(R.id.parentLayout).getWindowVisibleDisplayFrame(r)
                }
                // Passes with `changeCount` 0 and 1 both write `rectB`, so the baseline is the
                // bottom seen on the second pass.
                if (changeCount <= 1) {
                    //取第一次的底部距离
                    rectB = r.bottom
                    changeCount++
                } else {
                    //取之后的底部距离
                    rectB2 = r.bottom
                }
                // Example: baseline 1920, keyboard opens at 1100: it differs from 0, so
                // `lastRectB2` = 1100 and 1920 > 1100 slides up. Keyboard closes at 1920: it
                // differs from 1100, so the content slides down. A later pass at 1920 is skipped.
                // The second condition ignores a first post-baseline pass equal to the baseline
                // while `lastRectB2` is still 0.
                if (rectB2 != lastRectB2 && (rectB != rectB2 || lastRectB2 != 0)) {
                    lastRectB2 = r.bottom
                    // The `rectB2 != 0` check keeps a pass made before any post-baseline value
                    // exists from counting as keyboard-open.
                    if (rectB > rectB2 && rectB2 != 0) {
                        //键盘呼出
                        startAnimation(true)
                    }
                    if (rectB == rectB2) {
                        //键盘收回
                        startAnimation(false)
                    }
                }


            }
        })
    }

    /**
     * Builds new animators on each call with fixed start and end values, so the content jumps to
     * the start position even if an earlier animation had stopped midway; both 300 ms animations
     * run together.
     */
    private fun startAnimation(up: Boolean) {//Create an ObjectAnimator
        if (up) {
            objectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.contentLayout), "y", iniLocation.toFloat(), topLocation.toFloat())
            alphaAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.logoLayout), "alpha", 1f, 0f)
        } else {
            objectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.contentLayout), "y", topLocation.toFloat(), iniLocation.toFloat())
            alphaAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.logoLayout), "alpha", 0f, 1f)
        }
        //Set the duration of the ObjectAnimator
        objectAnimator?.setDuration(300)
        //Start the animation
        objectAnimator?.start()
        alphaAnimator?.setDuration(300)
        //Start the animation
        alphaAnimator?.start()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling leaves the views wherever the animation had reached; nothing restores the
        // final position.
        if (objectAnimator!=null&&objectAnimator!!.isRunning){
            objectAnimator!!.cancel()
        }
        if (alphaAnimator!=null&&alphaAnimator!!.isRunning){
            alphaAnimator!!.cancel()
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against each view looked up again by id.
        if (v == findViewById<TextView>(R.id.smsCodeTv)) {
            showDialog()
        } else if (v == findViewById<ImageView>(R.id.ivClearAccount)) {
            findViewById<EditText>(R.id.account).setText("")
        } else if (v == findViewById<TextView>(R.id.loginTv)) {
            login()
        } else if (v == findViewById<TextView>(R.id.loginWithPwdTv)) {
            staticsEvent("切换密码登录", "", "100400005.5", "cl", "plt_user_behavior")
            // Passes any typed phone to the password login screen; its result comes back under
            // request code 100.
            val intent = LoginActivity.intentBuilder(this)
            if (findViewById<EditText>(R.id.account).text.toString().isNotEmpty()) {
                intent.putExtra("phone", findViewById<EditText>(R.id.account).text.toString())
            }
            startActivityForResult(intent,100)
        } else if (v == findViewById<TextView>(R.id.register)) {
            staticsEvent("立即注册", "", "100400005.3", "cl", "plt_user_behavior")
            startActivityForResult(RegisterV4Activity.intentBuilder(activity), 120)
        } else if (v == findViewById<TextView>(R.id.forgetPwd)) {
            staticsEvent("忘记密码", "", "100400005.4", "cl", "plt_user_behavior")
            startActivityForResult(ForgetPwdActivity.intentBuilder(activity), 119)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 119 from the forgot-password screen (request 119) closes this screen too. A phone
        // returned with `RESULT_OK` from password login (request 100) replaces the account text.
        // Results from register (120) are not handled.
        if (requestCode == 119 && resultCode == 119) {
            finish()
        } else if (requestCode==100 && resultCode==Activity.RESULT_OK){
            val phone = data?.getStringExtra("phone")
            if (phone != null && phone.isNotEmpty()) {
                findViewById<EditText>(R.id.account).setText(phone)
            }
        }
    }

    /**
     * Called only from the captcha success branch, so `ticket` and `randStr` always come from a
     * passed captcha. There are three outcomes: a transport error, a response with `isSuccess` and
     * `state` both true, or a failure described by `tips` or `errorMsg`. Each one logs the same
     * event with a result map.
     */
    private fun getSmsCode(ticket: String, randStr: String) {
        val params: HashMap<String, String> = HashMap()
        params["method"] = "account.sms.send"
        params["type"] = "949"
        params["v"] = "2.1"
        params["ticket"] = ticket
        params["randStr"] = randStr
        params["account"] = findViewById<EditText>(R.id.account).text.toString()
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(params, this), this,
            errorResponse = {
                val map = HashMap<String, String>()
                map["result"] = "failed"
                map["msg"] = it.errMsg
                staticsEvent(
                    "登录获取验证码",
                    Gson().toJson(map),
                    "100400005.1",
                    "cl",
                    "plt_user_behavior"
                )
                toastInfo(it.errMsg)
            },
            success = { data ->
                val responseBean = Gson().fromJson<RopStatusResult>(data, RopStatusResult::class.java)
                if (responseBean.isSuccess) {
                    // Only this branch greys out the button, starts the 60-second countdown and
                    // blocks repeat sends.
                    if (responseBean.state) {
                        toastInfo("验证码已发送，请注意查收")
                        findViewById<TextView>(R.id.smsCodeTv).setTextColor(Color.parseColor("#aaaaaa"))
                        timing()
                        clickable(false)
                        val map = HashMap<String, String>()
                        map["result"] = "success"
                        staticsEvent(
                            "登录获取验证码",
                            Gson().toJson(map),
                            "100400005.1",
                            "cl",
                            "plt_user_behavior"
                        )
                    } else {
                        toastInfo(responseBean.tips)
                        val map = HashMap<String, String>()
                        map["result"] = "failed"
                        map["msg"] = responseBean.tips
                        staticsEvent(
                            "登录获取验证码",
                            Gson().toJson(map),
                            "100400005.1",
                            "cl",
                            "plt_user_behavior"
                        )
                    }
                } else {
                    toastInfo(responseBean.errorMsg)
                    val map = HashMap<String, String>()
                    map["result"] = "failed"
                    map["msg"] = responseBean.errorMsg
                    staticsEvent(
                        "登录获取验证码",
                        Gson().toJson(map),
                        "100400005.1",
                        "cl",
                        "plt_user_behavior"
                    )
                }
            },
            router = "sjbAccount/router"
        )
    }

    /**
     * 写入登录用户账号
     */
    fun writeAccount(account :String){
        // Writes the key that `getBaseUserInfoFromShare` reads back on the next open of this
        // screen.
        val sp = getSharedPreferences("USERINFO1", MODE_PRIVATE)
        sp.edit().putString("account" ,account).apply()
    }

    /**
     * 读取登录用户账号
     */
    private fun getBaseUserInfoFromShare(): UserInfo?{
        // Returns null when no account has been stored; otherwise it returns a `UserInfo` with
        // only `account` filled in.
        val sp = getSharedPreferences("USERINFO1", MODE_PRIVATE)
        var userInfo: UserInfo? = null
        val account =  sp.getString("account",null)
        if (account !=null){
            userInfo = UserInfo()
            userInfo.account = account
        }
        return userInfo
    }

    private fun login() {
        // `trim { it <= ' ' }` strips spaces and control characters from both ends. The checks
        // then run in order: empty phone, fewer than 11 digits, empty code, with one toast for the
        // first failure.
        val account = findViewById<EditText>(R.id.account).text.toString().trim { it <= ' ' }
        val smsCode = findViewById<EditText>(R.id.smsEt).text.toString().trim { it <= ' ' }
        when {
            account == "" -> toastInfo("您还没有输入手机号")
            account.length < 11 -> toastInfo("您输入的手机号位数不正确")
            smsCode == "" -> toastInfo("您还没有输入验证码")
            else -> {
                // Closes the keyboard first, then sends the request from a runnable posted 200 ms
                // later on the account field.
                if (softKeyIsOpen()) {
                    closeSoftKey()
                }
                findViewById<EditText>(R.id.account).postDelayed({
                    val params = HashMap<String, String>()
                    params["method"] = "account.sms.login"
                    params["v"] = "2.0"
                    params["account"] = account
                    params["testNum"] = smsCode
                    val spUtil = activity.getSharedPreferences("pusher", MODE_PRIVATE)
                    // Uses the push device number stored under "d" in the "pusher" preferences, or
                    // an empty string when it is absent.
                    params["deviceNum"] = if (spUtil.contains("d")) {
                        spUtil.getString("d", "") ?: ""
                    } else {
                        ""
                    }
                    params["deviceType"] = "4"
                    RequestUtil.getInstance().request(
                        RequestUtil.getInstance().commonParams(params, this),
                        this,
                        errorResponse = {
                            val map = HashMap<String, String>()
                            map["result"] = "failed"
                            map["msg"] = it.errMsg
                            map["input_account"] = findViewById<EditText>(R.id.account).text.toString()
                            staticsEvent("验证码登录", Gson().toJson(map), "100400005.2", "cl", "plt_user_behavior")
                            toastInfo(it.errMsg)
                        },
                        success = {
                            val userInfo = Gson().fromJson<UserInfo>(it, UserInfo::class.java)
                            if (userInfo.isSuccess) {
                                val map = HashMap<String, String>()
                                map["result"] = "success"
                                staticsEvent("验证码登录", Gson().toJson(map), "100400005.2", "cl", "plt_user_behavior")
                                writeAccount(account)
                                val intent: Intent = Intent("cc.zuv.android.messager.action.message", null, activity, PusherService::class.java)
                                intent.putExtra("userCode", userInfo.userCode?:"")
                                startService(intent)
                                val daoSession = UserInfoDB.getDaoSession(this@LoginWithSmsAct)
                                daoSession.userInfoDao.updateUser(userInfo)
                                UserInfoDao.userInfo = userInfo
                                val intentBuilder = MainActivity.intentBuilder(activity)
                                intentBuilder.putExtra("isShowDia", true)
                                startActivity(intentBuilder)
                                finish()
                            } else {
                                // A parsed response without `isSuccess` shows `errorMsg` and logs
                                // it with the typed account.
                                toastInfo(userInfo.errorMsg)
                                val map = HashMap<String, String>()
                                map["result"] = "failed"
                                map["msg"] = userInfo.errorMsg
                                map["input_account"] = findViewById<EditText>(R.id.account).text.toString()
                                staticsEvent("验证码登录", Gson().toJson(map), "100400005.2", "cl", "plt_user_behavior")
                            }
                        },
                        router = "sjbAccount/router"
                    )
                }, 200)
            }
        }
    }

    /**
     * 等待60秒
     */
    fun timing() {
        // Each call makes a new handler but reuses an existing timer.
        myHandler = MyHandler(this)
        if (timer == null) {
            timer = Timer()
        }
        // task是要实现的任务
        timer?.schedule(object : TimerTask() {
            var pathSecond = 0
            override fun run() {
                pathSecond++
                val message = Message.obtain()
                message.arg1 = pathSecond
                myHandler?.sendMessage(message)
            }
        }, 0, 1000)
    }

    /**
     * 60秒内不可点击
     */
    fun clickable(clickable: Boolean) {
        //判断是否可以点击
        if (clickable) {
            // Re-enabling also restores the label, while disabling leaves the text for the
            // countdown ticks to overwrite.
            findViewById<TextView>(R.id.smsCodeTv).isClickable = true
            findViewById<TextView>(R.id.smsCodeTv).text = "获取验证码"
        } else {
            findViewById<TextView>(R.id.smsCodeTv).isClickable = false
        }
    }

    override fun onDestroy() {
        // Cancelling here stops further ticks; ticks already queued meet the weak reference check
        // in `MyHandler`.
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    private fun showDialog() {
        // Requires only a non-empty account before the captcha; the 11-digit length is checked
        // only at login.
        if (findViewById<EditText>(R.id.account).text == null || findViewById<EditText>(R.id.account).text.isEmpty()) {
            toastInfo("请输入手机号")
            return
        }
        // The dialog can be closed neither by an outside touch nor by back, only from its verify
        // callback or the SDK's own controls.
        dialog = TCaptchaDialog(
            this, "YOUR_CAPTCHA_APP_ID",
            object : TCaptchaVerifyListener {
                override fun onVerifyCallback(json: JSONObject) {
                    // For `ret` -1001, shows the `info` text if it is non-empty and returns with
                    // the dialog left open. For 0, dismisses the dialog and requests the SMS. Any
                    // other `ret` value does nothing here.
                    when (json.getInt("ret")) {
                        -1001 -> {
                            val info = json.getString("info")
                            when {
                                info.isNotEmpty() -> toastInfo(info)
                            }
                            return
                        }
                        0 -> {
                            val ticket = json.getString("ticket") // 票据
                            json.getString("appid")
                            val randStr = json.getString("randstr") // 随机串
                            dialog?.dismiss()
                            getSmsCode(ticket, randStr)
                        }
                    }
                }
            },
            null
        )
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
    }
}
