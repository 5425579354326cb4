/*
 * Shows one task schedule as a card of task totals and the current waybill, and runs load and
 * unload sign-in from it. Pull-to-refresh, onResume and the RefreshMsgEvent handler call
 * queryTaskDetail, whose result setTaskOrderInfo renders and keeps in taskOrderBean for the click
 * handlers. Sign-in is a chain: the sign button sets isLoadSign and needSign,
 * requestLocationPermission starts LocationService, and a local broadcast delivers one position.
 * Reverse geocoding fills a missing address, loadSign or uploadSign posts it, and queryQxdIsSign
 * toasts the outcome and refreshes. The hintTv banner is shared by the network, location and
 * volume checks through four flags.
 */
package com.telrazo.ixlebex.order.frg

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.ixlebex.amap.LocationService
import com.ixlebex.amap.MyAmapLocation
import com.squareup.otto.Subscribe
import com.telrazo.net.NetStatus
import com.telrazo.net.RopResultNew
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseFragment
import com.telrazo.ixlebex.bean.FinishTaskOrderBean
import com.telrazo.ixlebex.bean.StatusResult
import com.telrazo.ixlebex.bean.TaskOrderBean
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.event.TaskOrderFinishEvent
import com.telrazo.ixlebex.msg.RefreshProgressor
import com.telrazo.ixlebex.order.activity.AddPoundSingleActivity
import com.telrazo.ixlebex.order.activity.ApplySignAct
import com.telrazo.ixlebex.order.activity.OrderDetailActivity
import com.telrazo.ixlebex.order.activity.OrderQrcodeActivity
import com.telrazo.ixlebex.order.activity.TaskOrderListAct
import com.telrazo.ixlebex.order.activity.TaskOrderMapAct
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.StaticRequestNew
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.wallet.bean.Wallet

import java.io.Serializable
import java.util.HashMap

/**
 * Acts as the click listener for every tappable view wired in findView, and as the AMap geocode
 * listener so reverse-geocode results come back to onRegeocodeSearched.
 */
class TaskModelFrg : BaseFragment(), View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var header: ClassicsHeader? = null
    /**
     * Task schedule code read from the fragment arguments; it keys the detail query, sign-in,
     * finish and statistics requests, and is sent as an empty string wherever it is null.
     */
    internal var taskNo: String? = null
    private var routeView: View? = null
    private var taskNoTv: TextView? = null
    private var cmyNameTv: TextView? = null
    private var taskCreateTimeTv: TextView? = null
    private var startRouteTv: TextView? = null
    private var endRouteTv: TextView? = null
    private var locationIv: ImageView? = null // 查看地图
    private var unStartTaskIv: ImageView? = null
    private var orderGroup: Group? = null
    private var currentIndexTv: TextView? = null
    private var orderNumberTv2: TextView? = null
    private var signIv: TextView? = null
    private var lastOrderGroup: Group? = null
    private var lastOrderHintTv: TextView? = null
    private var lastOrderNoTv: TextView? = null
    private var addPoundTv: TextView? = null
    private var finishedOrderCountTv: TextView? = null
    private var taskDetailTv: TextView? = null
    private var inputHeadTv: TextView? = null
    private var inputTv: TextView? = null
    private var finishTv: TextView? = null
    private var timerTv: TextView? = null
    private var finishTv2: TextView? = null
    private var finishGroup: Group? = null
    private var taskModeTv: TextView? = null
    private var currentTaskLv: ConstraintLayout? = null
    private var parentConstraintLayout: ConstraintLayout? = null
    private var orderQrcodeTv: TextView? = null
    private var addCurrentPoundTv: TextView? = null
    private var orderDetailTv: TextView? = null

    /**
     * Last successful detail response, null until the first query succeeds; every click handler
     * reads it through ?. calls and falls back to defaults such as orderState 0.
     */
    internal var taskOrderBean: TaskOrderBean? = null
    /**
     * Created on first use in showInputDialog and reused afterwards.
     */
    private var oneBtnDialog: OneBtnDialog? = null
    /**
     * Built by showFinishTask on first use and kept, so its title, message and buttons are set
     * only once.
     */
    var finishDialog: TwoBtnDialog? = null
    // 定位
    var geocoderSearch: GeocodeSearch? = null
    /**
     * Replaced on every usable position; onRegeocodeSearched and the request-code-100 resubmission
     * in onActivityResult read its coordinates later.
     */
    internal var location: MyAmapLocation? = null// 定位拿到的位置信息
    /**
     * Created and registered once by startLocation, which skips setup while this and
     * localBroadcastManager are set; both are cleared in onDestroy after unregistering.
     */
    private var locationReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Registered on the activity by registerNetWorkReceiver for connectivity broadcasts and
     * unregistered in onDestroy; each broadcast reruns checkNetwork.
     */
    var connectionReceiver: BroadcastReceiver? = null // 网络状态检测广播接收器
    /**
     * Created by checkNetwork on its first call and reused for later checks.
     */
    var netStatus: NetStatus? = null // 网络状态
    /**
     * The same code is matched in onRequestPermissionsResult to pick out the location permission
     * reply.
     */
    var location_permission = 100 // 定位权限请求码
    /**
     * Filled from the location broadcast or, when that has none, from the reverse-geocode result;
     * uploadSign sends it, loadSign does not.
     */
    var address: String? = null // 签到地址
    /**
     * Separates a user-started sign-in from the background location readings taken on refresh and
     * on becoming visible; only when true does a position lead to loadSign or uploadSign, and only
     * then does requestLocationPermission open the loading dialog.
     */
    var needSign: Boolean = false // 是否需要进入签到流程
    /**
     * Set by the sign button from orderState: true for states up to 4, false for 6 and above; it
     * chooses loadSign or uploadSign once an address is known.
     */
    var isLoadSign = true // 装货签到or卸货签到
    /**
     * Passed to volume the first time the fragment becomes visible, then cleared.
     */
    var isFirst = true
    /**
     * Starts true; cleared on permission denial, a refused rationale or a position with zero
     * coordinates, and set again by a usable position. While false, the banner keeps the location
     * message and the settings observer leaves it alone.
     */
    var hasOpenLocation = true // 是否已经打开定位
    /**
     * True when the music stream is below the threshold used by volume and the settings observer;
     * checkNetwork and the location receiver read it to choose between the volume message and a
     * hidden banner.
     */
    var voiceIsLittle = true // 是否音量太低
    /**
     * True only while the banner holds the message put there by showVolumeHint, so handlers that
     * see adequate volume hide the banner only when it is that message.
     */
    var hasVoiceHint = false // 是否有音量太低的提示
    /**
     * Result of the last connectivity check; the no-network message has the highest priority, so
     * the location and volume handlers write to the banner only when this is true.
     */
    var hasNetwork = true // 是否有网络
    /**
     * Inflated with no parent view, so the container is not used for the root's layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.frg_task_order_model, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before findView because the refresh listener and onResume use taskNo; a missing
        // argument leaves it null.
        taskNo = arguments?.getString("taskNo")
        // Kept so findView can look up every child view from it.
        routeView = view
        findView()
    }

    /**
     * Binds the view fields, attaches this fragment as their click listener and configures
     * pull-to-refresh, then runs the first network, refresh and volume checks. It must run after
     * the view exists, since it also looks up the banner through requireView.
     */
    private fun findView() {
        smartRefreshLayout = routeView?.findViewById(R.id.smartRefreshLayout)
        header = routeView?.findViewById(R.id.header)
        taskNoTv = routeView?.findViewById(R.id.taskNoTv)
        taskCreateTimeTv = routeView?.findViewById(R.id.taskCreateTimeTv)
        startRouteTv = routeView?.findViewById(R.id.startRouteTv)
        endRouteTv = routeView?.findViewById(R.id.endRouteTv)
        locationIv = routeView?.findViewById(R.id.locationIv)
        cmyNameTv = routeView?.findViewById(R.id.cmyNameTv)
        unStartTaskIv = routeView?.findViewById(R.id.unStartTaskIv)
        currentIndexTv = routeView?.findViewById(R.id.currentIndexTv)
        orderNumberTv2 = routeView?.findViewById(R.id.orderNumberTv2)
        orderDetailTv = routeView?.findViewById(R.id.orderDetailTv)
        orderGroup = routeView?.findViewById(R.id.orderGroup)
        signIv = routeView?.findViewById(R.id.signIv)
        lastOrderHintTv = routeView?.findViewById(R.id.lastOrderHintTv)
        lastOrderNoTv = routeView?.findViewById(R.id.lastOrderNoTv)
        addPoundTv = routeView?.findViewById(R.id.addPoundTv)
        finishedOrderCountTv = routeView?.findViewById(R.id.finishedOrderCountTv)
        taskDetailTv = routeView?.findViewById(R.id.taskDetailTv)
        inputHeadTv = routeView?.findViewById(R.id.inputHeadTv)
        inputTv = routeView?.findViewById(R.id.inputTv)
        finishTv = routeView?.findViewById(R.id.finishTv)
        timerTv = routeView?.findViewById(R.id.timerTv)
        finishTv2 = routeView?.findViewById(R.id.finishTv2)
        finishGroup = routeView?.findViewById(R.id.finishGroup)
        taskModeTv = routeView?.findViewById(R.id.taskModeTv)
        currentTaskLv = routeView?.findViewById(R.id.currentTaskLv)
        parentConstraintLayout=routeView?.findViewById(R.id.parentConstraintLayout)
        lastOrderGroup=routeView?.findViewById(R.id.lastOrderGroup)
        orderQrcodeTv = routeView?.findViewById(R.id.orderQrcodeTv)
        addCurrentPoundTv = routeView?.findViewById(R.id.addCurrentPoundTv)
        locationIv?.setOnClickListener(this)
        signIv?.setOnClickListener(this)
        addPoundTv?.setOnClickListener(this)
        inputHeadTv?.setOnClickListener(this)
        finishTv?.setOnClickListener(this)
        finishTv2?.setOnClickListener(this)
        taskModeTv?.setOnClickListener(this)
        orderQrcodeTv?.setOnClickListener(this)
        addCurrentPoundTv?.setOnClickListener(this)
        orderDetailTv?.setOnClickListener(this)
        taskDetailTv?.setOnClickListener(this)
        // The banner is not stored in a field; it is looked up by id each time and matched by
        // equality in onClick.
        requireView()?.findViewById<TextView>(R.id.hintTv)?.setOnClickListener(this)
        // 初始化header
        smartRefreshLayout?.setEnableRefresh(true) // 启用刷新
        smartRefreshLayout?.setEnableLoadMore(false) // 禁用加载更多
        header?.setFinishDuration(100)
        smartRefreshLayout?.setReboundDuration(1000)
        // A refresh, whether pulled or started by autoRefresh, reloads the detail and takes a new
        // location reading. needSign is cleared before the reading is requested, so that reading
        // only updates the banner and address and never resubmits a sign-in.
        smartRefreshLayout?.setOnRefreshListener { refresh ->
            queryTaskDetail(taskNo ?: "", false)
            needSign = false
            requestLocationPermission()
        }
        // First check, run before the network receiver exists, so the no-network banner is up from
        // the first layout; it uses a new NetStatus rather than the netStatus field.
        if (!NetStatus(activity).getNetWorkStatus()) {
            hasNetwork = false
            requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                this?.isVisible = true
                this?.text = "未连接到互联网，请检查网络设置"
                // Clears the speaker icon that showVolumeHint may have left on the banner; the
                // other text-only messages do the same.
                this?.setCompoundDrawables(null, null, null, null)
            }
        } else {
            hasNetwork = true
        }
        // 网络状态检测广播
        registerNetWorkReceiver()
        // Runs after the receiver is registered; volume then sets voiceIsLittle, which later
        // banner decisions read.
        autoRefresh()
        // Registers the settings observer that rechecks the volume whenever a system setting
        // changes.
        registerVoiceListener()
        volume(false)
    }

    /**
     * Starts the refresh programmatically, which invokes the refresh listener set in findView;
     * used after sign-in, finishing the task, pound uploads and unlock requests to reload the
     * card.
     */
    fun autoRefresh() {
        smartRefreshLayout?.autoRefresh(400, 400, 1f)
    }

    /**
     * Stops the header only when a refresh is running, because queryTaskDetail also runs from
     * onResume and the event bus without one.
     */
    private fun finishRefresh() {
        smartRefreshLayout?.let {
            if (smartRefreshLayout?.isRefreshing == true) {
                smartRefreshLayout?.finishRefresh()
            }
        }
    }

    /**
     * Chooses the banner text by priority: no network first, then location off, then low volume,
     * otherwise hidden. For example, with network up, location on and voiceIsLittle true, the
     * volume message and its icon are shown.
     */
    fun checkNetwork() {
        if (netStatus == null) {
            netStatus = NetStatus(activity)
        }
        if (netStatus?.getNetWorkStatus() == true) {// 有网络
            if (!hasOpenLocation) {// 没有打开定位权限
                requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                    this?.isVisible = true
                    this?.text = "请开启手机定位，以免影响签到！"
                    this?.setCompoundDrawables(null, null, null, null)
                }
            } else {
                if (voiceIsLittle) {
                    showVolumeHint(requireView()?.findViewById<TextView>(R.id.hintTv))
                } else {
                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                        this?.isVisible = false
                    }
                }
            }
            hasNetwork = true
        } else {
            hasNetwork = false
            requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                this?.isVisible = true
                this?.text = "未连接到互联网，请检查网络设置"
                this?.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * checkNetwork runs first so the banner is current before the detail query; the non-null check
     * is what lets taskNo!! hold.
     */
    override fun onResume() {
        checkNetwork()
        if (taskNo != null) queryTaskDetail(taskNo!!, false)
        super.onResume()
    }

    /**
     * Both callbacks end the refresh animation. On success, showToast false renders every state,
     * while showToast true renders only orderState 6 or above and toasts a waiting message for
     * state 3 and a loading-sign-in message for any other state. A failed business result goes to
     * login when the session is invalid, or is toasted when needToast allows.
     */
    private fun queryTaskDetail(taskNo: String?, showToast: Boolean) {
        val param = HashMap<String, String>()
        param["method"] = "assureorder.query.orderschedule.detail.coal"
        // A null task number is sent as an empty code.
        param["orderScheduleCode"] = taskNo ?: ""
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(param, baseActivity),
            baseActivity,
            {
                finishRefresh()
                toastInfo(it.errMsg)
            },
            {
                finishRefresh()
                val data = Gson().fromJson<TaskOrderBean>(it, TaskOrderBean::class.java)
                if (data.isSuccess) {
                    // The card container becomes visible only after a successful query.
                    parentConstraintLayout?.isVisible = true
                    // TaskOrderFinishEvent(0) is posted after each successful load, the same event
                    // sent when the task list returns RESULT_OK.
                    bus.post(TaskOrderFinishEvent(0))
                    if (showToast) {
                        if (data.orderState >= 6) {
                            setTaskOrderInfo(data)
                        } else if (data.orderState == 3) {
                            toastInfo("等待企业确认中，请稍后刷新重试")
                        } else {
                            toastInfo("装货签到中，请稍后刷新重试")
                        }
                    } else {
                        setTaskOrderInfo(data)
                    }
                } else {
                    if (data.isValidateSession) {
                        // An expired session sends the user to login instead of showing the error
                        // text.
                        baseActivity.toLogin()
                    } else if (data.needToast()) {
                        toastInfo(data.errorMsg)
                    }
                }
            }, showToast, "sjbStockOrder/router"
        )
    }

    /**
     * Renders one TaskOrderBean into the card and stores it for the click handlers; a null bean
     * leaves both the card and the stored bean unchanged.
     */
    private fun setTaskOrderInfo(taskOrderBean: TaskOrderBean?) {
        if (taskOrderBean == null) return
        this.taskOrderBean = taskOrderBean

        val s = "已完成趟数：${taskOrderBean.transportTimes}趟"
        val spannableString = SpannableString(s)
        // Index 6 skips the six-character label, so only the count and its unit are coloured. For
        // transportTimes 3 the text has length 8 and the span covers indices 6 to 8.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#3399ff")),
            6,
            s.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        finishedOrderCountTv?.text = spannableString// 已完成趟数

        // freightUnitPrice must parse as a whole number: "1500" is passed to Wallet.format, while
        // "12.5" or any non-digit text throws NumberFormatException and shows the placeholder, as
        // an empty or null value does.
        if (taskOrderBean.freightUnitPrice?.isNotEmpty() == true) {
            try {
                inputTv?.text = "￥" + Wallet.format(
                    taskOrderBean.freightUnitPrice?.toLong() ?: 0L
                )// 预计收入
            } catch (e: NumberFormatException) {
                inputTv?.text = "￥--"
            }
        } else {
            inputTv?.text = "￥--"
        }

        // Only state 1 shows finish controls: a positive deadline shows the countdown group, zero
        // or a negative value shows the plain finish button, and every other state hides both.
        if (taskOrderBean.state == 1) {
            if (taskOrderBean.deadlineTime > 0) {
                finishTv?.isVisible = false
                finishGroup?.isVisible = true
                // deadlineTime is integer-divided by 1000 before formatting, so a value from 1 to
                // 999 still takes this branch but formats from 0. The span from 2 to length minus
                // 2 colours only the formatted time, not the two-character prefix and suffix.
                val s3 =
                    "剩余" + TimeStamp.changeTimeFromSecond3(taskOrderBean.deadlineTime / 1000) + "结束"
                val spannableString3 = SpannableString(s3)
                spannableString3.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff9900")),
                    2,
                    s3.length - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                timerTv?.text = spannableString3
            } else {
                finishTv?.isVisible = true
                finishGroup?.isVisible = false
            }
        } else {
            finishTv?.isVisible = false
            finishGroup?.isVisible = false
        }

        // Shows the task code from the arguments, not a field of the response.
        taskNoTv?.text = taskNo ?: ""
        // A createtime of 0 is treated as absent and hides the creation time.
        if (taskOrderBean.createtime != 0L) {
            taskCreateTimeTv?.isVisible =true
            taskCreateTimeTv?.text =
                TimeStamp.newInstanceHaomiao(taskOrderBean.createtime).toStringByChineseNoNian() + "创建"// 任务时间
        } else {
            taskCreateTimeTv?.isVisible =false
        }
        startRouteTv?.text = taskOrderBean.stockName ?: ""
        cmyNameTv?.text = taskOrderBean.companyname ?: ""
        // orderState picks the sign button: 4 or below means load sign-in, 6 or above unload
        // sign-in. State 5 matches neither branch, so the button, the previous-waybill group and
        // the load pound button keep whatever an earlier render set.
        if (taskOrderBean.orderState <= 4) {

            // The previous-waybill row appears only when a previous order number exists and
            // preUploadurl is true; its button uploads that order's unload pound slip.
            if (taskOrderBean.preOrderNumber?.isNotEmpty() == true && taskOrderBean.preUploadurl) {
                lastOrderNoTv?.text = "运单号：" + taskOrderBean.preOrderNumber
                lastOrderGroup?.isVisible = true
            } else {
                lastOrderGroup?.isVisible = false
            }
            signIv?.setBackgroundResource(R.drawable.btm_zhqd)
            signIv?.text = "装货签到"
            addCurrentPoundTv?.isVisible = false
        } else if (taskOrderBean.orderState >= 6) {
            lastOrderGroup?.isVisible = false
            signIv?.setBackgroundResource(R.drawable.btm_xhqd)
            signIv?.text = "卸货签到"
            // The load pound button follows the loadurl flag of the current order.
            addCurrentPoundTv?.isVisible = taskOrderBean.loadurl
        }

        // With no current order number, the empty-task image replaces the waybill group and the QR
        // button.
        if (taskOrderBean.orderNumber.isNullOrEmpty()) {
            orderQrcodeTv?.isVisible = false
            orderGroup?.isVisible = false
            unStartTaskIv?.isVisible = true
        } else {
            unStartTaskIv?.isVisible = false
            val no = taskOrderBean.currentTimes.toString()
            val currentOrder = "当前任务\t|\t第${no}趟"
            val cotentOrderNo = SpannableString(currentOrder)
            // The span starts at length minus the digit count minus 2, so it covers the character
            // before the number, the number and the unit after it. For currentTimes 12 the last
            // four characters are coloured.
            cotentOrderNo.setSpan(
                ForegroundColorSpan(Color.parseColor("#3399ff")),
                currentOrder.length - no.length - 2,
                currentOrder.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            currentIndexTv?.text = cotentOrderNo// 当前任务：第几趟
            orderQrcodeTv?.isVisible = true
            orderNumberTv2?.text = "运单号：${taskOrderBean.orderNumber}"// 运单号
            orderGroup?.isVisible = true
        }
    }

    /**
     * Dispatches on view identity. Most branches record a statistics event with the order number
     * and task code, then open another screen; the pound upload, task list and unlock screens are
     * started for a result handled in onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v) {
            locationIv -> {// 查看地图
                // Reports the map click through StaticRequestNew only when the fragment has a
                // context, then opens the map either way.
                context?.let { StaticRequestNew(it) }?.apply {
                    setParm(
                        "任务单查看地图",
                        "",
                        userInfo?.userCode ?: "",
                        TaskOrderMapAct::class.java.name,
                        "a_2020-4-4-20"
                    )
                }?.fetchDataByNetwork()
                val intent = Intent(activity, TaskOrderMapAct::class.java)
                // With no current waybill the map receives the task's stock load and unload
                // points, otherwise the current waybill's points; the coordinates are cast to
                // Serializable and are null when no detail has loaded.
                if (taskOrderBean?.orderNumber.isNullOrEmpty()) {
                    intent.apply {
                        putExtra("loadLat", taskOrderBean?.stockLoadLatitude as Serializable?)
                        putExtra("loadLon", taskOrderBean?.stockLoadLongitude as Serializable?)
                        putExtra("uploadLat", taskOrderBean?.stockUnloadLatitude as Serializable?)
                        putExtra("uploadLon", taskOrderBean?.stockUnloadLongitude as Serializable?)
                        putExtra("loadAddress", taskOrderBean?.stockLoadAddress)
                        putExtra("uploadAddress", taskOrderBean?.stockUnloadAddress)
                    }
                } else {// 当前运单装卸货点
                    intent.apply {
                        putExtra("loadLat", taskOrderBean?.loadLatitude as Serializable?)
                        putExtra("loadLon", taskOrderBean?.loadLongitude as Serializable?)
                        putExtra("uploadLat", taskOrderBean?.unloadLatitude as Serializable?)
                        putExtra("uploadLon", taskOrderBean?.unloadLongitude as Serializable?)
                        putExtra("loadAddress", taskOrderBean?.loadAddress)
                        putExtra("uploadAddress", taskOrderBean?.unloadAddress)
                    }
                }
                startActivity(intent)
            }
            inputHeadTv -> {//预计收入小问号
                context?.let { StaticRequestNew(it) }?.apply {
                    setParm(
                        "预计收入",
                        "",
                        userInfo?.userCode ?: "",
                        TaskModelFrg::class.java.name,
                        "a_2020-4-4-26"
                    )
                }?.fetchDataByNetwork()
                showInputDialog()
            }
            // Uploads the unload pound slip for the previous waybill, so it sends preOrderNumber
            // and preUnloadAddressCode with signinKind 2; request code 111 routes the answer to
            // onActivityResult.
            addPoundTv -> {// 补传卸货磅单
                val paramM =
                    mutableMapOf("order" to (taskOrderBean?.orderNumber ?: ""), "workOrdeCode" to (taskNo ?: ""))
                staticsEvent("补传卸货磅单", paramM, "100400041.6", "cl", "plt_user_behavior")
                startActivityForResult(
                    AddPoundSingleActivity.intentBuilder(activity).apply {
                        putExtra("signinKind", 2)
                        putExtra(
                            "ordernumber",
                            taskOrderBean?.preOrderNumber
                        )// 运单号 signinKind=2 卸货签到使用
                        putExtra(
                            "addresscode",
                            taskOrderBean?.preUnloadAddressCode
                        )// 卸货点code signinKind=2 卸货签到使用
                        putExtra("isQxd", taskOrderBean?.companyCreditLoanTag as Serializable?)
                    },
                    111
                )
            }
            orderQrcodeTv -> {// 查看运单码
                val paramM =
                    mutableMapOf("order" to (taskOrderBean?.orderNumber ?: ""), "workOrdeCode" to (taskNo ?: ""))
                staticsEvent("查看运单码", paramM, "100400041.4", "cl", "plt_user_behavior")
                val intent = OrderQrcodeActivity.intentBuilder(context).apply {
                    putExtra("orderNumber", taskOrderBean?.orderNumber)
                }
                startActivity(intent)
            }
            orderDetailTv -> {// 查看运单详情按钮
                val paramM =
                    mutableMapOf("order" to (taskOrderBean?.orderNumber ?: ""), "workOrdeCode" to (taskNo ?: ""))
                staticsEvent("查看运单详情按钮", paramM, "100400041.3", "cl", "plt_user_behavior")
                val intent = OrderDetailActivity.intentBuilder(context, taskOrderBean?.orderNumber).apply {
                    putExtra("orderNumber", taskOrderBean?.orderNumber)
                }
                startActivity(intent)
            }
            // Counterpart for the current waybill: signinKind 1 with orderNumber and
            // loadAddressCode, under the same request code 111.
            addCurrentPoundTv -> {// 补传装货磅单
                val paramM =
                    mutableMapOf("order" to (taskOrderBean?.orderNumber ?: ""), "workOrdeCode" to (taskNo ?: ""))
                staticsEvent("补传装货磅单", paramM, "100400041.5", "cl", "plt_user_behavior")
                val intent = AddPoundSingleActivity.intentBuilder(activity).apply {
                    putExtra("signinKind", 1)
                    putExtra("ordernumber", taskOrderBean?.orderNumber)// 运单号 signinKind=1 装货签到
                    putExtra(
                        "addresscode",
                        taskOrderBean?.loadAddressCode
                    )// 装货点code signinKind=1 装货签到
                    putExtra("isQxd", taskOrderBean?.companyCreditLoanTag as Serializable?)
                }
                startActivityForResult(intent, 111)
            }
            // Only sets the sign direction and flags; the request itself goes out from the
            // location receiver or onRegeocodeSearched once a position and address arrive. With no
            // detail loaded, orderState falls back to 0 and selects load sign-in; state 5 does
            // nothing.
            signIv -> {// 签到操作
                if ((taskOrderBean?.orderState ?: 0) <= 4) {
                    isLoadSign = true
                    needSign = true
                    requestLocationPermission()
                } else if ((taskOrderBean?.orderState ?: 0) >= 6) {
                    isLoadSign = false
                    needSign = true
                    requestLocationPermission()
                }
            }
            // Tapping the banner opens system settings when offline, or location settings when
            // location is off; while the volume message shows it does nothing. A failure to start
            // either screen is caught and toasted.
            requireView()?.findViewById<TextView>(R.id.hintTv) -> {
                try {
                    if (!hasNetwork) {
                        val openNetWorkSetting =
                            Intent(Settings.ACTION_SETTINGS).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                        startActivity(openNetWorkSetting)
                    } else {
                        if (!hasOpenLocation) {
                            val openGpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(openGpsIntent)
                        }
                    }
                } catch (e: Exception) {
                    toastInfo("跳转错误")
                }
            }
            // Both finish buttons open the same confirmation dialog.
            finishTv -> {// 结束任务 按钮
                showFinishTask()
            }
            finishTv2 -> {// 结束任务 按钮
                showFinishTask()
            }
            // Only posts TaskOrderFinishEvent(1) on the bus after the statistics event; this
            // fragment changes nothing itself.
            taskModeTv -> {// 进入运单列表模式 按钮
                val paramM = mutableMapOf("workOrdeCode" to (taskNo ?: ""))
                staticsEvent("进入运单列表模式按钮", paramM, "100400041.9", "cl", "plt_user_behavior")
                bus.post(TaskOrderFinishEvent(1))
            }
            // Opens the task list under request code 110 with the task code, task state and
            // company code.
            taskDetailTv -> {// 查看详情按钮
                val paramM = mutableMapOf("workOrdeCode" to (taskNo ?: ""))
                staticsEvent("查看详情（任务详情）", paramM, "100400041.7", "cl", "plt_user_behavior")
                val intent = Intent(activity, TaskOrderListAct::class.java).apply {
                    putExtra("orderScheduleCode", taskNo)
                    putExtra("taskState", taskOrderBean?.state as Serializable?)
                    putExtra("companyCode", taskOrderBean?.companycode)
                }
                startActivityForResult(intent, 110)
            }
        }
    }

    /**
     * Confirming calls finishTaskOrder; cancelling dismisses the dialog.
     */
    private fun showFinishTask() {
        if (finishDialog == null) {
            finishDialog = TwoBtnDialog(activity).apply {
                setTitle("结束任务")
                setMessage("今天的工作全部完成后，可以选择结束任务。任务结束后，还没完成的运单可继续运输，运费也将正常结算。")
                setPositiveBtn("确定", object : TwoBtnDialog.OnBtnClickLisenner {
                    override fun OnBtnClick(di: DialogInterface?) {
                        finishTaskOrder()
                    }
                })
                setNegativeBtn("取消", TwoBtnDialog.OnBtnClickLisenner { it?.dismiss() })
            }
        }
        finishDialog?.show()
    }

    /**
     * Each time the fragment is shown again, it rechecks the volume and takes a background
     * location reading; needSign is cleared first so that reading cannot trigger a sign-in.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            volume(isFirst)
            isFirst = false
            needSign = false
            requestLocationPermission()
        }
    }

    private fun showInputDialog() {
        if (oneBtnDialog == null) {
            oneBtnDialog = OneBtnDialog(activity).apply {
                setTitle("预计收入")
                setMessage("当前任务单已完成卸货的运单的下单运费，仅供参考。实际收入请以运单收单结算后的金额为准。")
                setPositiveBtn("知道了", OneBtnDialog.OnOneBtnClickLisenner { })
            }
        }
        oneBtnDialog?.show()
    }

    // 装货签到上传
    private fun loadSign(lat: Double?, lon: Double?, addressCode: String?) {
        // Sends the load sign-in with the task code, coordinates and load address code, but no
        // address text. Coordinates become text through toString, so a null latitude is sent as
        // the word null. On success the loading dialog stays open and queryQxdIsSign takes it
        // over; every other outcome closes it here.
        val param = HashMap<String, String>()
        param["method"] = "assureorder.orderschedule.goon.coal"
        param["somethingcode"] = taskNo ?: ""
        param["lat"] = lat.toString()
        param["lon"] = lon.toString()
        param["addressCode"] = addressCode ?: "" // 装货地址code

        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(param, baseActivity),
            baseActivity,
            {
                frgDismissLoadingDialog()
                toastInfo(it.errMsg)
            }, {
                val ropStatusResult = Gson().fromJson<RopStatusResult>(it, RopStatusResult::class.java)
                // A successful response can still carry state false, which means the sign-in was
                // refused; its tips text is logged and toasted.
                if (ropStatusResult.isSuccess) {
                    if (ropStatusResult.state) {
                        val paramStatic = HashMap<String, String>()
                        paramStatic["result"] = "success"
                        paramStatic["workOrdeCode"] = taskNo ?: ""
                        staticsEvent("装货签到按钮", paramStatic, "100400041.1", "cl", "plt_user_behavior")
                        // The loading dialog stays open here, because queryQxdIsSign shows its own
                        // and closes it when done.
                        queryQxdIsSign(true)
                    } else {
                        val paramStatic = HashMap<String, String>()
                        paramStatic["result"] = "fail"
                        paramStatic["workOrdeCode"] = taskNo ?: ""
                        paramStatic["msg"] = ropStatusResult.tips ?: ""
                        staticsEvent("装货签到按钮", paramStatic, "100400041.1", "cl", "plt_user_behavior")
                        frgDismissLoadingDialog()
                        toastInfo(ropStatusResult.tips)
                    }
                } else {
                    if (ropStatusResult.isValidateSession) {
                        frgDismissLoadingDialog()
                        baseActivity.toLogin()
                    } else if (ropStatusResult.needToast()) {
                        frgDismissLoadingDialog()
                        toastInfo(ropStatusResult.errorMsg)
                    } else {
                        frgDismissLoadingDialog()
                    }
                }
            },
            false,
            "sjbStockOrder/router"
        )
    }

    // 卸货签到上传
    internal fun uploadSign(
        lat: Double?,
        lon: Double?,
        orderNumber: String?,
        address: String?,
        addressCode: String?,
        agreeContract: Int? = 0,
        signWay: Int? = 0
    ) {
        // Unload sign-in sends the waybill number, coordinates, address and unload address code,
        // with geoType fixed at 2. agreeContract and signWay default to 0; onActivityResult passes
        // agreeContract 1 when resubmitting. A refused sign-in opens the unlock dialog rather than
        // a toast, carrying the same address code and order number.
        val param = HashMap<String, String>()
        param["method"] = "assureorder.signin.create.uploading.coal"
        param["orderNumber"] = orderNumber ?: "" // 订单号
        param["latitude"] = lat.toString() // 纬度
        param["longitude"] = lon.toString() // 经度
        param["address"] = address ?: "" // 地址
        param["addressCode"] = addressCode ?: ""
        param["geoType"] = 2.toString()
        param["agreeContract"] = agreeContract.toString() // 是否同意合同
        param["signWay"] = signWay.toString() // 签到方式
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(param, baseActivity),
            baseActivity, {
                frgDismissLoadingDialog()
                toastInfo(it.errMsg)
            }, {
                val ropStatusResult = Gson().fromJson<RopStatusResult>(it, RopStatusResult::class.java)
                if (ropStatusResult.isSuccess) {
                    if (ropStatusResult.state) {
                        // isLoad false makes the status check toast the unload messages.
                        queryQxdIsSign(false)
                    } else {
                        frgDismissLoadingDialog()
                        showApplyDialog(addressCode, orderNumber)
                    }
                } else if (ropStatusResult.isValidateSession) {
                    frgDismissLoadingDialog()
                    baseActivity.toLogin()
                } else if (ropStatusResult.needToast()) {
                    frgDismissLoadingDialog()
                    toastInfo(ropStatusResult.errorMsg)
                } else {
                    frgDismissLoadingDialog()
                }
            },
            false,
            "sjbStockOrder/router"
        )
    }

    // 查询签到后的身份状态
    internal fun queryQxdIsSign(isLoad: Boolean) {
        // Runs only after a sign-in was accepted, so a failed or empty status query still toasts
        // sign-in success. It shows the loading dialog itself, so it works whether or not one is
        // already open, and every path that passes the detach check ends in autoRefresh.
        frgShowLoadingDialog("请稍后")
        val param = HashMap<String, String>()
        if (userInfo != null) {
            // Without user info, the query is sent with no userCode.
            param["userCode"] = userInfo!!.userCode//用户UserCode
        }
        // Uses request2 on a separate RequestUtil instance with its own base address and path.
        RequestUtil.getInstance("https://api.logistics.example/").request2(
            RequestUtil.getInstance().commonParams(param, baseActivity), {
                // Both callbacks return early once the fragment is detached, so no dialog or toast
                // touches a missing activity.
                if(activity==null) return@request2
                frgDismissLoadingDialog()
                if (isLoad) {
                    toastInfo("装货签到成功")
                } else {
                    toastInfo("卸货签到成功")
                }
                autoRefresh()
            }, {
            if(activity==null) return@request2
            frgDismissLoadingDialog()
            val gj = Gson()
            // Parsed through a TypeToken so the generic StatusResult payload is kept, then cast to
            // RopResultNew<StatusResult>.
            val rrn = gj.fromJson<Any>(it, object : TypeToken<RopResultNew<StatusResult>>() {}.type) as RopResultNew<StatusResult>
            if (rrn.isSuccess && rrn.data != null) {
                // The warning is added when isKhSuc is false and companyCreditLoanTag is true or
                // null; a tag of false gets the plain success message.
                if (!rrn.data!!.isKhSuc && taskOrderBean?.companyCreditLoanTag != false) {
                    if (isLoad) {
                        toastInfo("装货签到成功!\n系统检测到您的身份信息错误，请及时重新认证，以免影响运费到账。")
                    } else {
                        toastInfo("卸货签到成功!\n系统检测到您的身份信息错误，请及时重新认证，以免影响运费到账。")
                    }
                } else {
                    if (isLoad) {
                        toastInfo("装货签到成功")
                    } else {
                        toastInfo("卸货签到成功")
                    }
                }
                autoRefresh()
            } else {
                if (isLoad) {
                    toastInfo("装货签到成功")
                } else {
                    toastInfo("卸货签到成功")
                }
                autoRefresh()
            }
        }, "driver-service/driver/signStatus/query"
        )
    }

    // 显示申请解锁弹框
    internal fun showApplyDialog(addressCode: String?, orderNumber: String?) {
        // A new dialog is built for each refused unload sign-in. Applying opens ApplySignAct with
        // the order number and address code under request code 114, and its RESULT_OK triggers a
        // refresh.
        val dialog = TwoBtnDialog(activity).apply {
            setTitle("温馨提醒")
            setMessage("经系统检测，您当前签到地址与指定签到地址相距甚远，请核实当前设备定位是否正常开启或申请当前位置签到解锁")
            setPositiveBtn("申请解锁", object : TwoBtnDialog.OnBtnClickLisenner {
                override fun OnBtnClick(di: DialogInterface?) {
                    startActivityForResult(
                        Intent(activity, ApplySignAct::class.java).apply {
                            putExtra("orderNumber", orderNumber)
                            putExtra("addressCode", addressCode)
                        }, 114
                    )
                }
            })
            setNegativeBtn("我知道了", TwoBtnDialog.OnBtnClickLisenner { it?.dismiss() })
        }
        dialog.show()
    }

    /**
     * Asks the server to end the task. finished true toasts success, logs it and refreshes the
     * card; finished false toasts a failure. An error result goes to login, or is logged and
     * toasted when needToast allows.
     */
    private fun finishTaskOrder() {
        val param = HashMap<String, String>()
        param["method"] = "assureorder.orderschedule.finishOrderSchedule"
        param["somethingcode"] = taskNo ?: ""
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(param, baseActivity),
            baseActivity,
            null, {
                val finishTaskOrderBean = Gson().fromJson<FinishTaskOrderBean>(it, FinishTaskOrderBean::class.java)
                if (finishTaskOrderBean.isSuccess) {
                    if (finishTaskOrderBean.finished) {
                        toastInfo("结束任务成功")
                        val paramM = mutableMapOf("result" to ("success"), "workOrdeCode" to (taskNo ?: ""))
                        staticsEvent("结束任务按钮", paramM, "100400041.8", "cl", "plt_user_behavior")
                        autoRefresh()
                    } else {
                        toastInfo("结束任务失败")
                    }
                } else {
                    if (finishTaskOrderBean.isValidateSession) {
                        baseActivity.toLogin()
                    } else if (finishTaskOrderBean.needToast()) {
                        val paramM = mutableMapOf(
                            "result" to ("fail"),
                            "workOrdeCode" to (taskNo ?: ""),
                            "msg" to (finishTaskOrderBean.errorMsg ?: "")
                        )
                        staticsEvent("结束任务按钮", paramM, "100400041.8", "cl", "plt_user_behavior")
                        toastInfo(finishTaskOrderBean.errorMsg)
                    }
                }
            },
            router = "sjbStockOrder/router"
        )
    }

    /**
     * Starting point for every location reading. With the permission held, it shows the sign-in
     * loading dialog if needSign is set, starts LocationService and makes sure the broadcast
     * receiver is registered. Otherwise it shows an explanation dialog when the system asks for a
     * rationale, or requests the permission directly; the answer arrives in
     * onRequestPermissionsResult.
     */
    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0以上系统
            if (activity != null && ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (needSign) {
                    frgShowLoadingDialog("签到中")
                }
                activity?.startService(Intent(activity, LocationService::class.java))
                startLocation()
            } else {
                // 解释申请权限
                val permission = Manifest.permission.ACCESS_FINE_LOCATION
                if (shouldShowRequestPermissionRationale(permission)) {
                    val dialog = TwoBtnDialog(activity).apply {
                        setTitle("提示")
                        setMessage("允许货运通使用位置信息权限，功能才可正常使用")
                        setPositiveBtn("允许", object : TwoBtnDialog.OnBtnClickLisenner {
                            override fun OnBtnClick(di: DialogInterface?) {
                                requestPermissions(arrayOf(permission), location_permission)
                            }
                        })
                        setNegativeBtn("拒绝", object : TwoBtnDialog.OnBtnClickLisenner {
                            override fun OnBtnClick(di: DialogInterface?) {
                                // Refusing marks location off; the banner is written only when
                                // online, so the no-network message is never replaced.
                                if (hasNetwork) {
                                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                                        this?.isVisible = true
                                        this?.text = "请开启手机定位，以免影响签到！"
                                        this?.setCompoundDrawables(null, null, null, null)
                                    }
                                }
                                hasOpenLocation = false
                            }
                        })
                    }
                    dialog.show()
                } else {
                    // 直接申请权限
                    requestPermissions(arrayOf(permission), location_permission)
                }
            }
        } else {// 6.0以下系统默认有权限
            // Before Android 6.0 the manifest grant applies, so the same steps run without a
            // check.
            if (needSign) {
                frgShowLoadingDialog("签到中")
            }
            activity?.startService(Intent(activity, LocationService::class.java))
            startLocation()
        }
    }

    // 运行时 权限回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == location_permission) {// 定位权限
            // 请求被中断时结果数组为空
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant starts location the same way, but no loading dialog is shown here, even
                // when needSign is set.
                activity?.startService(Intent(activity, LocationService::class.java))
                startLocation()
            } else {
                // Any answer other than a grant in the first slot marks location off and, when
                // online, shows the location message.
                hasOpenLocation = false
                if (hasNetwork) {
                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                        this?.isVisible = true
                        this?.text = "请开启手机定位，以免影响签到！"
                        this?.setCompoundDrawables(null, null, null, null)
                    }
                }
            }
        }
    }

    // 开始定位
    private fun startLocation() {
        // Setup runs once; later calls depend on the LocationService started by the caller to send
        // a new position to the receiver already registered.
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = if (activity != null) LocalBroadcastManager.getInstance(activity!!) else null
            val intentFilter = IntentFilter("com.ixlebex.location.MyLocation")
            locationReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Positions are ignored unless the fragment is resumed and visible to the
                    // user, so one arriving while another tab is shown neither changes the banner
                    // nor signs in.
                    if (activity == null && intent != null) return
                    if (!isResumed) return
                    if (userVisibleHint) {
                        val gson = Gson()
                        // The broadcast carries the position as JSON under the key location,
                        // parsed with Gson into MyAmapLocation.
                        val locationTemp =
                            gson.fromJson(intent?.getStringExtra("location"), MyAmapLocation::class.java)
                        val lat = locationTemp.latitude
                        // Zero latitude and longitude mean no usable position: the loading dialog
                        // closes, location is marked off and no sign-in is sent. LocationService
                        // keeps running in this case, since stopService is reached only after a
                        // usable position.
                        if (lat == 0L && locationTemp.longitude == 0L) {// 未获取到定位信息
                            frgDismissLoadingDialog()
                            hasOpenLocation = false
                            if (hasNetwork) {
                                requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                                    this?.isVisible = true
                                    this?.text = "请开启手机定位，以免影响签到！"
                                    this?.setCompoundDrawables(null, null, null, null)
                                }
                            }
                            return
                        }
                        // A usable position marks location on and, when online, replaces the
                        // banner with the volume message or hides it.
                        hasOpenLocation = true
                        if (hasNetwork) {
                            if (voiceIsLittle) {
                                showVolumeHint(requireView()?.findViewById<TextView>(R.id.hintTv))
                            } else {
                                requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                                    this?.isVisible = false
                                }
                            }
                        }

                        // Stored before any request so onRegeocodeSearched and the
                        // request-code-100 resubmission can reuse its coordinates.
                        location = locationTemp
                        val longitude = location?.longitude_d
                        val latitude = location?.latitude_d
                        address = location?.address
                        // The service is stopped after one usable position; the next
                        // requestLocationPermission starts it again.
                        activity?.stopService(Intent(activity, LocationService::class.java))
                        // With an address and needSign set, sign-in goes straight out; without
                        // needSign the position only updates state. Load sign-in uses the load
                        // address code, unload sign-in the current order number and unload address
                        // code.
                        if (address != null && address!!.isNotEmpty()) {
                            if (needSign) {
                                // 签到
                                if (isLoadSign) {
                                    loadSign(location?.latitude_d, location?.longitude_d, taskOrderBean?.loadAddressCode)
                                } else {
                                    uploadSign(
                                        location?.latitude_d,
                                        location?.longitude_d,
                                        taskOrderBean?.orderNumber,
                                        address,
                                        taskOrderBean?.unloadAddressCode
                                    )
                                }
                            }
                        } else {
                            // 定位结果没有地址时逆地理编码获取
                            geocoderSearch = GeocodeSearch(activity)
                            // The asynchronous answer arrives in onRegeocodeSearched; a new
                            // GeocodeSearch is created for each position that lacks an address.
                            geocoderSearch?.setOnGeocodeSearchListener(this@TaskModelFrg)
                            // Missing coordinates fall back to 0.0; the query uses a radius of 200
                            // in the AMap coordinate type.
                            val latLonPoint = LatLonPoint(latitude ?: 0.0, longitude ?: 0.0)
                            val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                            geocoderSearch?.getFromLocationAsyn(query)
                        }
                    }
                }
            }
            localBroadcastManager?.registerReceiver(locationReceiver!!, intentFilter)
        }
    }

    /**
     * Finishes sign-in for positions that came without an address. It ignores the result code and
     * acts only when a formatted address is present; otherwise no request is sent. The parameter
     * shadows the location field, so the stored coordinates are reached through this@TaskModelFrg.
     */
    override fun onRegeocodeSearched(location: RegeocodeResult?, i: Int) {
        val regeocodeAddress = location?.regeocodeAddress
        if (regeocodeAddress != null) {
            if (!regeocodeAddress.formatAddress.isNullOrEmpty()) {
                address = regeocodeAddress.formatAddress
                if (needSign) {
                    if (isLoadSign) {
                        loadSign(this@TaskModelFrg.location?.latitude_d, this@TaskModelFrg.location?.longitude_d, taskOrderBean?.loadAddressCode)
                    } else {
                        uploadSign(
                            this@TaskModelFrg.location?.latitude_d,
                            this@TaskModelFrg.location?.longitude_d,
                            taskOrderBean?.orderNumber,
                            address,
                            taskOrderBean?.unloadAddressCode
                        )
                    }

                }
            }
        }
    }

    /**
     * Required by the listener interface; the body is empty.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {

    }


    /**
     * Recomputes voiceIsLittle from the music stream. Volume is low when currentVolume times 10,
     * integer-divided by 3, is below the maximum: with a maximum of 15, a volume of 4 gives 13 and
     * is low, while 5 gives 16 and is not. The message is shown only when the banner is hidden, so
     * it never replaces a network or location message; in that case hasVoiceHint is cleared.
     */
    fun volume(auto: Boolean) {
        if (activity?.getSystemService(Context.AUDIO_SERVICE) == null) return
        val audioManager =
            activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager// 获取AudioManager对象
        val streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //返回最大音乐音量值
        val currentVolume =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) // 返回当前音乐音量
        var isHeadsetOn = false // 是否有输出设备
        // From Android 6.0, isHeadsetOn is true whenever any output device is reported; earlier
        // versions use the wired headset state. Both branches then apply the same threshold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            isHeadsetOn = audioDevices.isNotEmpty()
        } else {
            isHeadsetOn = audioManager.isWiredHeadsetOn
        }
        if (!isHeadsetOn) {// 外放
            if (currentVolume * 10 / 3 < streamMaxVolume) {
                val hintTv = requireView()?.findViewById<TextView>(R.id.hintTv)
                if (hintTv?.visibility == View.GONE) {
                    showVolumeHint(hintTv)
                } else {
                    hasVoiceHint = false
                }
                voiceIsLittle = true
            } else {
                // With adequate volume, the banner is hidden only if it currently holds the volume
                // message.
                if (hasVoiceHint) {
                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                        this?.isVisible = false
                    }
                }
                voiceIsLittle = false
                hasVoiceHint = false
            }
        } else {
            val scaledVolume = currentVolume * 10 / 3
            if (scaledVolume < streamMaxVolume) {
                voiceIsLittle = true
                val hintTv = requireView()?.findViewById<TextView>(R.id.hintTv)
                if (hintTv?.visibility == View.GONE) {
                    showVolumeHint(hintTv)
                } else {
                    hasVoiceHint = false
                }
            } else {
                voiceIsLittle = false
                if (hasVoiceHint) {
                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                        this?.isVisible = false
                    }
                }
                hasVoiceHint = false
            }
        }
    }

    // Puts the low-volume message with its speaker icon in the banner, and records that it is up.
    private fun showVolumeHint(hintTv: TextView?) {
        hintTv?.isVisible = true
        val drawable = activity?.resources?.getDrawable(R.drawable.ico_voice)
        if (drawable != null) {
            // Bounds must be set because setCompoundDrawables draws with the drawable's existing
            // bounds; the other banner messages pass nulls to remove this icon.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        hintTv?.setCompoundDrawables(drawable, null, null, null)
        hintTv?.text = "音量太低，请调大音量，避免漏听语音提示！"
        hasVoiceHint = true
    }

    /**
     * Each listener is set to null after unregistering, so a second pass finds nothing to release.
     */
    override fun onDestroy() {
        // 取消监听
        unRegisterVoiceListener()
        // 取消网络状态监听
        if (connectionReceiver != null) {
            activity?.unregisterReceiver(connectionReceiver)
            connectionReceiver = null
        }
        if (locationReceiver != null) {
            localBroadcastManager?.unregisterReceiver(locationReceiver!!)
            locationReceiver = null
            localBroadcastManager = null
        }
        super.onDestroy()
    }


    /**
     * Registered in findView and released in onDestroy.
     */
    private var observer: SettingContentObserver? = null
    private fun registerVoiceListener() {
        // Handler() binds to the looper of the thread that creates it, here the main thread during
        // onViewCreated, so onChange runs where it can touch the banner. With no activity the
        // observer stays null and nothing is registered.
        observer = if (activity != null) SettingContentObserver(activity!!, Handler()) else null
        activity?.let {
            // notifyForDescendants true means any change under system settings, not only volume,
            // triggers a recheck.
            it.contentResolver?.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                observer!!
            )
        }
    }

    private fun unRegisterVoiceListener() {
        if (observer != null) {
            activity?.let {
                it.contentResolver?.unregisterContentObserver(observer)
            }
            observer = null
        }
    }

    /**
     * Inner so that onChange can read and update the fragment's banner flags.
     */
    inner class SettingContentObserver(context: Context, handler: Handler) :
        ContentObserver(handler) {
        override fun deliverSelfNotifications(): Boolean {
            return super.deliverSelfNotifications()
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (activity?.getSystemService(Context.AUDIO_SERVICE) == null) return
            val audioManager =
                activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager// 获取AudioManager对象
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val currentVolume =
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) // 返回当前音乐音量
            // Uses the same threshold as volume: low when currentVolume times 10, integer-divided
            // by 3, is below the maximum.
            voiceIsLittle = currentVolume * 10 / 3 < maxVolume
            // The message is shown only when location is on and the banner is hidden, so it never
            // covers the location or network message; unlike volume, a visible banner leaves
            // hasVoiceHint unchanged.
            if (currentVolume * 10 / 3 < maxVolume && hasOpenLocation) {
                val hintTv = requireView()?.findViewById<TextView>(R.id.hintTv)
                if (hintTv?.visibility == View.GONE) {
                    showVolumeHint(hintTv)
                }
            } else {
                // Hiding requires adequate volume, the volume message on screen, location on and
                // network present.
                if (currentVolume * 10 / 3 >= maxVolume && hasVoiceHint && hasOpenLocation && hasNetwork) {
                    requireView()?.findViewById<TextView>(R.id.hintTv).apply {
                        this?.isVisible = false
                    }
                    hasVoiceHint = false
                }
            }
        }
    }

    /**
     * Routes results by request code. 110 with RESULT_OK posts TaskOrderFinishEvent(0); 111 from
     * either pound upload toasts any msg extra and refreshes; 114 with RESULT_OK, from the unlock
     * request, refreshes; 100 with result code 100 resubmits the unload sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            bus.post(TaskOrderFinishEvent(0))
        } else if (requestCode == 111 && resultCode == 111) {
            if (data != null) {
                val msg = data.getStringExtra("msg")
                if (!TextUtils.isEmpty(msg)) {
                    toastInfo(msg)
                }
            }
            autoRefresh()
        } else if (requestCode == 114 && resultCode == Activity.RESULT_OK) {//申请解锁
            autoRefresh()
        } else if (requestCode == 100 && resultCode == 100) {
            // The resubmission reuses the last stored position and address, with agreeContract 1
            // and signWay left at 0.
            uploadSign(
                location?.latitude_d,
                location?.longitude_d,
                taskOrderBean?.orderNumber,
                address,
                taskOrderBean?.unloadAddressCode,
                1
            )
        }
    }

    /**
     * Reloads the detail without a location reading; finishRefresh does nothing here when no
     * refresh is running.
     */
    @Subscribe
    fun refreshMsgEvent(event: RefreshProgressor.RefreshMsgEvent) {
        queryTaskDetail(taskNo, false)
    }

    // 注册网络状态监听
    private fun registerNetWorkReceiver() {
        // The receiver object is created once and reused; each broadcast calls checkNetwork, which
        // reads the current state itself rather than the intent.
        if (connectionReceiver == null) {
            connectionReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    checkNetwork()
                }
            }
        }
        val intentFilter = IntentFilter()
        // The connectivity change action is given as a literal string and registered on the
        // activity, not on the local broadcast manager.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        activity?.registerReceiver(connectionReceiver, intentFilter) // 注册
    }


}
