/*
 * Screen for searching goods sources linked to a scanned qrcode, using a keyword the user types.
 * onCreate reads the qrcode and an optional leader, channel or agent name from the intent, and
 * prepares a coloured header line. Pressing the keyboard's search key runs search, which posts a
 * signed request. The success listener parses the reply into GoodsInfoLast, stores its entries in
 * the activity-wide list, and attaches a new SearchAdapter; the adapter reads that shared list on
 * every call. Tapping a row opens SourceDetailActivity2 with extras taken from that row's
 * ChannelStock.
 */
package com.telrazo.ixlebex.source

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.AuthFailureError
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrazo.net.RopResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.ChannelStock
import com.telrazo.ixlebex.dialog.LoadingDialog
import com.telrazo.ixlebex.item.SourceItemNew
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest

/**
 * Listens to its own search box (editor actions) and cancel button (clicks); both listeners are
 * registered in onCreate.
 */
class SearchQrcodeGoodsAct : BaseActivity(), TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * 扫描的二维码
     */
    var qrcode: String? = null

    /**
     * 根据搜索条件查询到的列表
     */
    var list: List<ChannelStock>? = null

    /**
     * Replaced with a new instance after each successful search rather than reused.
     */
    var adapter: SearchAdapter? = null

    /**
     * Created anew by each search call and dismissed by whichever listener, success or error, runs
     * first.
     */
    var loadingDialog: LoadingDialog? = null

    //有颜色提示需要显示group
    var showTips = true

    /**
     * Must run before any search, because qrcode and showTips are set here and later read by the
     * request and the success listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_search_qrcode_goods)

        qrcode = intent.getStringExtra("qrcode")
        var carLeaderGroup = findViewById<Group>(R.id.carLeaderGroup)
        // Kept hidden until a successful search; the success listener reveals it only when
        // showTips is still true.
        carLeaderGroup.visibility = View.GONE

        var carLeaderName = intent.getStringExtra("leaderName")
        var agentName = intent.getStringExtra("agentName")
        var chanlName = intent.getStringExtra("chanlName")
        // Only one name is shown, checked in the order leader, channel, agent, so a leader name
        // wins even when the other two are also present.
        if (carLeaderName != null) {
            //有车队
            val sp = SpannableString("货源来自车队长：$carLeaderName")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF9900"))
            // The prefix before the name is 8 characters, so the span starts at index 8; for a
            // 3-character name it covers indices 8 to 11, colouring only the name.
            sp.setSpan(colorSpan, 8, 8 + carLeaderName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val carLeaderTv = findViewById<TextView>(R.id.carLeaderTv)
            carLeaderTv.text = sp
        } else if (chanlName != null) {
            //信息部
            val sp = SpannableString("货源来自信息部：$chanlName")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF9900"))
            sp.setSpan(colorSpan, 8, 8 + chanlName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val carLeaderTv = findViewById<TextView>(R.id.carLeaderTv)
            carLeaderTv.text = sp
        } else if (agentName != null) {
            //经纪人
            val sp = SpannableString("货源来自经纪人：$agentName")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF9900"))
            sp.setSpan(colorSpan, 8, 8 + agentName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val carLeaderTv = findViewById<TextView>(R.id.carLeaderTv)
            carLeaderTv.text = sp
        } else {
            // No name was passed, so the header stays hidden and showTips is cleared so a later
            // search cannot reveal it.
            var carLeaderGroup = findViewById<Group>(R.id.carLeaderGroup)
            carLeaderGroup.visibility = View.GONE
            showTips = false
        }

        // onClick identifies this button by comparing the clicked view with it.
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(this)

        val searchEt = findViewById<EditText>(R.id.searchEt)
        searchEt?.setOnEditorActionListener(this)
    }

    /**
     * Only the search action is handled; every other action returns false so the system applies
     * its default behaviour.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //点击搜索按钮
            val searchEt = findViewById<EditText>(R.id.searchEt)
            var searchContent = searchEt.text.toString().trim()
            // Input made only of spaces is rejected with a toast, and returning true consumes the
            // key event so no search starts.
            if (TextUtils.isEmpty(searchContent.replace(" ", ""))) {
                toastInfo("请输入搜索条件！")
                return true
            }
            // The request starts before the keyboard is closed; the list appears later, when the
            // response arrives.
            search(searchContent)
            if (softKeyIsOpen()) {
                closeSoftKey()
            }
            return false
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.cancelTv) -> {
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Shows a loading dialog, builds a POST request whose parameters are assembled when the queue
     * asks for them, then queues it.
     */
    private fun search(searchContent: String) {
        loadingDialog = LoadingDialog(activity)
        loadingDialog?.setMessage("正在获取货源列表")
        loadingDialog?.show()

        val mQueue = BaseVolley.getRequestQueue(activity)

        val stringRequest = object : RopStringRequest(
            Request.Method.POST,
            HttpTool.WE_CHAT_URL,
            requestOkListener(),
            requestErrorListener(),
            ClientInfo.build(activity)
        ) {
            // Platform parameters (method name, version, app code) come from getSysParams;
            // business parameters are added to the same map before it is signed.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // 这里已添加平台级参数!
                val systemParams = getSysParams("stock.list.querybyqrcode",
                    "1.0",
                    HttpTool.APP_CODE)
                // 在这里添加你的业务级参数!
                systemParams["keyWord"] = searchContent
                // The qrcode from the launching intent is sent with every search, so results are
                // limited to that code.
                systemParams["qrcode"] = qrcode
                systemParams["session"] = updateUserSession()
                // Only the first page of at most 100 entries is requested; nothing here asks for
                // more.
                systemParams["start"] = "0"
                systemParams["limit"] = "100"
                // 签名后就可以发送服务器了
                sign(systemParams, HttpTool.APP_SECRET)
                return systemParams
            }

            // Requires getUserInfo() to return a value; if it is null, the !! throws.
            override fun updateUserSession(): String {
                val userInfo = this@SearchQrcodeGoodsAct.getUserInfo()
                return userInfo!!.sessionID
            }
        }

        // 5000 ms timeout, 0 retries, backoff multiplier 1.0, so a slow reply fails once and goes
        // to the error listener.
        stringRequest.retryPolicy = DefaultRetryPolicy(5 * 1000, 0, 1.0f)
        // Tagging with the activity lets Volley cancel the request by this tag.
        stringRequest.tag = this
        mQueue.add(stringRequest)
    }

    private fun requestOkListener(): StringRequest.MyListener<String> {
        return object : StringRequest.MyListener<String>() {

            override fun onResponse(response: String, request: Request<String>) {
                // Stops early when there is no activity, so no views are touched.
                if (activity == null) return
                if (loadingDialog != null) {
                    loadingDialog?.dismiss()
                }

                try {
                    val gson = Gson()
                    // Gson fills both the RopResult status fields and the list field of
                    // GoodsInfoLast from the same JSON.
                    val goodsInfoLast = gson.fromJson(response, GoodsInfoLast::class.java)
                    if (goodsInfoLast.isSuccess) {
                        this@SearchQrcodeGoodsAct.list = goodsInfoLast.list
                        adapter?.notifyDataSetChanged()

                        // A fresh adapter and layout manager are set on every successful search;
                        // the adapter reads the list just stored.
                        adapter = SearchAdapter()
                        var goodsRecyclerView = findViewById<RecyclerView>(R.id.goodsRecyclerView)
                        goodsRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(baseContext)
                        goodsRecyclerView = findViewById<RecyclerView>(R.id.goodsRecyclerView)
                        goodsRecyclerView.adapter = adapter
                        // The source header is shown only after results arrive and only when
                        // onCreate found a name.
                        if (showTips) {
                            val carLeaderGroup = findViewById<Group>(R.id.carLeaderGroup)
                            carLeaderGroup.visibility = View.VISIBLE
                        }
                    } else if (goodsInfoLast.isValidateSession) {
                        // On an invalid session the original request is passed to SessionHelper;
                        // the list is left unchanged.
                        SessionHelper.init(activity).updateSession(request)
                    } else if (goodsInfoLast.needToast()) {
                        toastInfo(goodsInfoLast.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON shows a parse-failure toast instead of throwing.
                    toastInfo("解析失败")
                }
            }
        }
    }

    private fun requestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // Skips the dialog and toast once the activity is destroyed.
                if (isDestory) return
                if (loadingDialog != null) {
                    loadingDialog?.dismiss()
                }
                // VolleyErrorHelper turns the error into a user-facing message.
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        }
    }

    /**
     * Reads the outer activity's list directly, so its rows always match the latest stored search
     * result.
     */
    inner class SearchAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            // Type 1 is the empty placeholder for a null or empty list, type 2 a result row; a
            // list of 3 gives three rows of type 2.
            return if (list == null || list?.size == 0) {
                1
            } else {
                2
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val holder: androidx.recyclerview.widget.RecyclerView.ViewHolder = if (viewType == 1) {
                // Inflated without a parent, so the full-size params and margins are set by hand
                // below.
                val view = LayoutInflater.from(activity).inflate(R.layout.view_car_group_empty, null)
                val lp = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                lp.setMargins(
                    DimenTool.dip2px(baseContext, 10f), DimenTool.dip2px(baseContext, 0f),
                    DimenTool.dip2px(baseContext, 10f), DimenTool.dip2px(baseContext, 10f)
                )
                view.layoutParams = lp
                EmptyViewHolder(view)
            } else {
                // SearchViewHolder casts its view to SourceItemNew, so rows must be built here
                // with SourceItemNew.builder.
                SearchViewHolder(SourceItemNew.builder(activity))
            }
            return holder
        }

        override fun getItemCount(): Int {
            // A null or empty list still yields 1 so the placeholder row is shown; otherwise one
            // row per entry.
            return if (list == null || list?.size == 0) {
                1
            } else {
                list!!.size
            }
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is SearchViewHolder -> {
                    // The row is filled first; the money visibility calls below adjust it
                    // afterwards.
                    holder.item?.update(list?.get(position), 2)
                    val driverstockcode = list?.get(position)?.driverstockcode
                    if (!TextUtils.isEmpty(driverstockcode)) {
                        holder.item?.hideMoney()
                    }

                    val agentdriver = list?.get(position)?.agentdriver
                    // Runs after the hideMoney check, so on a row with both values the agent call
                    // is applied last.
                    if (agentdriver != null) {
                        //代配单显示钱
                        holder.item?.agentShowMoney()
                    }

                    // The listener captures this position, so it always opens the entry bound at
                    // this moment.
                    holder.item?.setOnClickListener(View.OnClickListener {
                        val intent = SourceDetailActivity2.intentBuilder(activity)
                        intent.putExtra("index", 0)
                        intent.putExtra("isMyGoods", false)
                        intent.putExtra("moduletype", 2)
                        val stock = list?.get(position)
                        if (list != null) {
                            val channel = stock?.channel
                            if (channel != null) {
                                intent.putExtra("channel", channel as Parcelable)
                            }
                        }
                        // codeList holds only the tapped entry's stock code, while
                        // channelStockCodes holds every entry's code.
                        intent.putExtra("codeList", getCodeList(position))
                        intent.putExtra("channelStockCodes", getChannelStockCodeList())
                        val driverleader = stock?.driverleader
                        // With a driver leader, leaderName comes from the leader and agent extras
                        // are added on top; the early return skips the agent-only block below.
                        if (driverleader != null) {
                            intent.putExtra("leaderCode", driverleader.userCode)
                            intent.putExtra("leaderName", driverleader.userName)
                            val agentdriver = stock?.agentdriver
                            if (agentdriver != null) {
                                intent.putExtra("agentCode", agentdriver.userCode)
                                intent.putExtra("isAgent", true)
                                intent.putExtra("advanceexpenditured", stock?.stock?.advanceexpenditured)
                                intent.putExtra("orderagentextend", stock?.orderagentextend as Parcelable?)
                                intent.putExtra("stockagentcode", stock?.stockagentcode)
                            }
                            // Request code 100 identifies results returned from the detail screen.
                            startActivityForResult(intent, 100)
                            return@OnClickListener
                        }

                        // With no leader, leaderName is filled from the agent's userName instead.
                        val agentdriver = stock?.agentdriver
                        if (agentdriver != null) {
                            intent.putExtra("agentCode", agentdriver.userCode)
                            intent.putExtra("leaderName", agentdriver.userName)
                            intent.putExtra("isAgent", true)
                            intent.putExtra("advanceexpenditured", stock?.stock?.advanceexpenditured)
                            intent.putExtra("orderagentextend", stock?.orderagentextend as Parcelable?)
                            intent.putExtra("stockagentcode", stock?.stockagentcode)
                        }
                        startActivityForResult(intent, 100)
                    })
                }
                is EmptyViewHolder -> {
                    // The placeholder row gets a fixed picture and a rounded white background.
                    holder.imageView.setImageResource(R.drawable.pic_qs_hy)
                    holder.layout.setBackgroundResource(R.drawable.white_no_stroke_round_rect)
                }
            }
        }

        // 列表项
        private inner class SearchViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            /**
             * The cast throws if the view is not a SourceItemNew, which is why onCreateViewHolder
             * builds rows with SourceItemNew.builder.
             */
            var item: SourceItemNew? = itemView as SourceItemNew
        }
    }

    /**
     * Returns null when no search result is stored; otherwise a one-element list, so for a list of
     * 5 and position 2 it holds only entry 2's stock code, or "" when that code is null.
     */
    fun getCodeList(position : Int): ArrayList<String>? {
        if (list == null) {
            return null
        }
        val size = list?.size ?: 0
        val arrayList = ArrayList<String>(size)
        arrayList.add(list?.get(position)?.stock?.stockcode ?: "")
        return arrayList
    }

    /**
     * Keeps list order: entries A, B, C give their channelStockCodes in that same order; returns
     * null when no result is stored.
     */
    fun getChannelStockCodeList(): ArrayList<String>? {
        if (list == null) {
            return null
        }
        val size = list?.size ?: 0
        val arrayList = ArrayList<String>(size)
        for (stock in list ?: ArrayList()) {
            arrayList.add(stock.channelStockCode)
        }
        return arrayList
    }

    /**
     * Reply model for the search: RopResult's status fields plus the stock entries Gson reads from
     * the JSON list field.
     */
    private inner class GoodsInfoLast : RopResult() {
        var list: List<ChannelStock>? = null
    }

}
