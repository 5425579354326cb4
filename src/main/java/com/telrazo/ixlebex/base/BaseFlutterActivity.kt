/*
 * Gives Flutter screens a shared base for analytics, event-bus wiring, loading dialogs and the
 * jump to login. The two-argument onCreate adds the instance to BaseActivity.activities, and
 * onDestroy removes it. From onResume to onPause the activity is registered on the bus from getBus
 * unless isRegisterBus returns false, and MobclickAgent is told of each resume and pause. Both
 * staticsEvent overloads find the user code through getUserInfo and send the event with
 * StaticRequestNew. One lazily created LoadingDialog is shared by every show and dismiss method.
 */
package com.telrazo.ixlebex.base

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.Gravity
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.squareup.otto.Bus
import com.umeng.analytics.MobclickAgent
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.dialog.LoadingDialog
import com.telrazo.ixlebex.me.activity.LoginNewActivity
import com.telrazo.ixlebex.util.KeyBoardUtil
import com.telrazo.ixlebex.util.StaticRequestNew
import com.telrazo.ixlebex.utl.BusProvider
import com.telrazo.ixlebex.utl.DimenTool
import io.flutter.embedding.android.FlutterActivity

open class BaseFlutterActivity : FlutterActivity() {
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set true in onStop and false again in onStart, so it is true only while the activity is
     * stopped.
     */
    var isStop = false

    override fun onResume() {
        super.onResume()
        // Pairs with the unregister in onPause, so bus events arrive only while resumed; if getBus
        // returns null, both calls are skipped.
        if (isRegisterBus()) getBus()?.register(this)
        MobclickAgent.onResume(this)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        BaseActivity.activities.add(this)
    }

    override fun onStart() {
        super.onStart()
        isStop = false
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onPause() {
        super.onPause()
        if (isRegisterBus()) getBus()?.unregister(this)
        MobclickAgent.onPause(this)
    }

    /**
     * 获得产生流事件的对象
     * @return Bus
     */
    open fun getBus(): Bus? {
        return BusProvider.getInstance()
    }

    protected open fun isRegisterBus(): Boolean {
        return true
    }

    /**
     * Checks the in-memory UserInfoDao.userInfo first and opens the database session only when
     * that is null; can still return null.
     */
    fun getUserInfo(): UserInfo? {
        var usrInfo = UserInfoDao.userInfo
        if (null == usrInfo) {
            val daoSession = UserInfoDB.getDaoSession(getActivity())
            val userInfoDao = daoSession.getUserInfoDao()
            usrInfo = userInfoDao.getUserInfo()
        }
        return usrInfo
    }

    /**
     * 统计事件上报
     */
    fun staticsEvent(
        eventName: String?,
        params: String?,
        eventId: String?,
        logType: String?,
        logTopic: String?
    ) {
        if (isDestroyed) return
        // With no stored user, the user code sent is an empty string.
        val userCode = if (getUserInfo() == null) "" else getUserInfo()?.userCode
        val staticRequestNew = StaticRequestNew(this)
        staticRequestNew.setParm(
            eventName ?: "",
            params ?: "",
            userCode ?: "",
            this::class.java.getName(),
            eventId ?: "",
            logType,
            logTopic
        )
        staticRequestNew.fetchDataByNetwork()
    }

    /**
     * 统计事件上报
     */
    fun staticsEvent(
        eventName: String?,
        paramsMap: Map<String, String>?,
        eventId: String?,
        logType: String?,
        logTopic: String?,
    ) {
        if (isDestroyed) return
        var userCode: String? = ""
        userCode = if (getUserInfo() == null) "" else getUserInfo()?.userCode
        var params: String = ""
        // A null map sends an empty string; mapOf("a" to "1") is sent as {"a":"1"}.
        if (paramsMap != null) {
            params = Gson().toJson(paramsMap)
        }
        val staticRequestNew = StaticRequestNew(this)
        staticRequestNew.setParm(
            eventName ?: "",
            params,
            userCode ?: "",
            javaClass.name,
            eventId ?: "",
            logType,
            logTopic
        )
        staticRequestNew.fetchDataByNetwork()
    }

    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }

    fun setLoadingDialog(loadingDialog: LoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    fun showLoadingDialog() {
        // Passes a message without the trailing dots, so that text is shown instead of the
        // empty-message fallback.
        showLoadingDialog("请稍后")
    }

    fun showLoadingDialog(message: String?) {
        if (isDestroyed) return
        // Builds the dialog once and reuses it; a null or empty message shows "请稍后..." instead.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(getActivity())
        }
        if (!TextUtils.isEmpty(message)) {
            loadingDialog?.setMessage(message)
        } else {
            loadingDialog?.setMessage("请稍后...")
        }
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        }
    }

    /**
     * Unlike the one-argument form, this has no isDestroyed check. Passing false makes the shared
     * dialog non-cancelable, and passing true later does not undo that.
     */
    fun showLoadingDialog(message: String?, cancel: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(getActivity())
        }
        if (!cancel) {
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        if (!TextUtils.isEmpty(message)) {
            loadingDialog?.setMessage(message)
        } else {
            loadingDialog?.setMessage("请稍后...")
        }
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        }
    }


    /**
     * Dismisses only a dialog that exists and is showing; does nothing once the activity is
     * destroyed.
     */
    fun dismissLoadingDialog() {
        if (isDestroyed) return
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    open fun toLogin() {
        // If the top activity's class name contains "Login" (for example LoginNewActivity), it
        // returns, so no second login page is opened.
        if (BaseActivity.getTopActivity() != null) {
            val localClassName: String =
                BaseActivity.getTopActivity()!!.componentName.className
            if (localClassName.contains("Login")) return
        }
        BaseActivity.finishAll()
        val intent = Intent(this, LoginNewActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // With SINGLE_TOP, an existing login activity on top of the task is reused instead of
        // creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Dismisses the dialog before super.onDestroy so it does not outlive the activity's
        // window.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
        BaseActivity.activities.remove(this)
        super.onDestroy()
    }

    /**
     * 设置添加屏幕背景透明度
     */
    open fun backgroundAlpha(bgAlpha: Float) {
        // Window alpha ranges from 0.0 (transparent) to 1.0 (opaque); the attributes are assigned
        // back because changing the copy alone does not update the window.
        val lp = getActivity()?.window?.attributes
        lp?.alpha = bgAlpha
        getActivity()?.window?.attributes = lp
    }

    /**
     * 提示信息
     */
    open fun toastInfo(info: String?) {
        // A null or empty message shows nothing. Otherwise the toast sits at the bottom, 20dp
        // converted to pixels above the edge, and any failure is only printed.
        if (info == null)
            return
        if (!(info == "")) {
            try {
                ToastUtils.setGravity(
                    Gravity.BOTTOM, 0,
                    DimenTool.dip2px(getActivity(), 20.toFloat())
                )
                ToastUtils.show(info)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    open fun closeSoftKey() {
        KeyBoardUtil.closeSoftKey(this)
    }

    /**
     * 判断键盘是否已经打开
     */
    open fun softKeyIsOpen(): Boolean {
        return KeyBoardUtil.softKeyIsOpen(this)
    }

}
