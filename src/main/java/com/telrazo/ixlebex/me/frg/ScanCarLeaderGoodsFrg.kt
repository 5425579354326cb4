/*
 * Shows a paged list of goods stock looked up by a scanned QR code, with a banner naming the
 * leader tied to that code. initData reads the arguments that build stored and wires
 * pull-to-refresh and load-more to search. search posts a signed request, and requestOkListener
 * then replaces or extends dataList. queryCarLeader runs alongside it and fills
 * qrcodeCarLeaderBean. Either response may arrive first, so both decide whether carLeaderTv shows:
 * it needs a non-empty list and a loaded leader. GoodsAdapter renders dataList, shows one
 * placeholder row when it is empty, and opens a detail screen for a tapped row.
 */
package com.telrazo.ixlebex.me.frg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import com.telrazo.net.RopResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseFragment
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.ChannelStock
import com.telrazo.ixlebex.item.SourceItemNew
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.bean.QrcodeCarLeaderBean
import com.telrazo.ixlebex.me.request.QueryCarLeaderByQrcodeRequest
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.source.SearchCarLeaderGoodsAct
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest
import kotlinx.android.synthetic.main.frg_scan_car_leader_goods.*
import java.io.Serializable
import java.util.ArrayList

class ScanCarLeaderGoodsFrg:BaseFragment() {
    var adapter:GoodsAdapter?= null
    /**
     * Stays null until the first successful goods response, so the adapter shows no rows at all
     * before then; after any success it is non-null, because an empty or missing list is swapped
     * for a new empty ArrayList.
     */
    var dataList:ArrayList<ChannelStock>?= null
    /**
     * Offset sent to the server. Refresh resets it to 0, each load-more adds limit, and a failed
     * load-more subtracts it again; after two successful load-mores it is 20.
     */
    var start = 0
    var limit = 10
    /**
     * Chooses whether a response replaces dataList or appends to it, and whether an error rolls
     * start back.
     */
    var isRefresh = true
    var qrcodeContent: String? = ""
    var type: Int? = 0
    var qrcodeCarLeaderBean:QrcodeCarLeaderBean?= null

    companion object{
        /**
         * Keeps both values in the fragment arguments under the keys that initData reads back, so
         * they are there again when the fragment is recreated from its arguments.
         */
        fun build(qrcodeContent: String,type:Int): ScanCarLeaderGoodsFrg {
            val frg = ScanCarLeaderGoodsFrg()
            val bun=Bundle()
            bun.putString("qrcodeContent", qrcodeContent)
            bun.putInt("type",type)
            frg.arguments= bun
            return frg
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_scan_car_leader_goods,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    fun initData(){
        refreshHead.setFinishDuration(100)
        refreshLayout.setReboundDuration(1000)
        // Read here rather than earlier because initData runs from onViewCreated, after the
        // synthetic views it configures exist.
        qrcodeContent = arguments?.getString("qrcodeContent")
        type = arguments?.getInt("type")

        // Load-more starts off and is turned on only by a response that fills a whole page.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                start = 0
                search()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                start += limit
                search()
            }
        })
        footerView.setFinishDuration(0)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = GoodsAdapter()
        recyclerView.adapter = adapter
        // autoRefresh fires the OnRefreshListener above, so the first page is loaded through
        // search without a direct call; the leader query is sent at the same time.
        refreshLayout.autoRefresh(200,200,1.0f)
        queryCarLeader(qrcodeContent ?: "")
    }

    /**
     * Reacts only while this fragment is the visible page, so a title-button event opens the
     * search screen for the shown page only.
     */
    @Subscribe
    fun searchEvent(btnEvent: TitleFragment.TitleButton){
        if(userVisibleHint) {
            val intent = Intent(activity, SearchCarLeaderGoodsAct::class.java)
            // The cast sends the nullable Int through the Serializable overload of putExtra.
            intent.putExtra("type", type as Serializable?)
            intent.putExtra("qrcodeContent", qrcodeContent)
            intent.putExtra("carLeaderName", qrcodeCarLeaderBean?.driverCaptainName)
            startActivity(intent)
        }
    }
    /**
     * Returns a one-element list holding the stock code of the row at position, or "" when that
     * code is missing; it returns null when no data has loaded.
     */
    fun getCodeList(position:Int):ArrayList<String>?{
        val dl = dataList?:return null
        val list = ArrayList<String>(dl.size)
        val s = dl[position]?.stock?.stockcode?:""
        list.add(s)
        return list
    }
    /**
     * Gives one channelStockCode per loaded row in dataList order, so an index in this list
     * matches an adapter position.
     */
    fun getChannelStockCodeList():ArrayList<String>?{
        val dl = dataList?:return null
        val list = ArrayList<String>(dl.size)
        for (cStock:ChannelStock in dl){
            list.add(cStock.channelStockCode)
        }
        return list
    }
    private fun search(){
        val requestQueue = BaseVolley.getRequestQueue(activity) //本接口使用这个
        val stringRequest = object : RopStringRequest(Request.Method.POST
            ,HttpTool.WE_CHAT_URL,requestOkListener(), requestErrorListener(), ClientInfo.build(activity)){
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                // Every business parameter is put into the map before sign runs on it, and the
                // finished map is what gets sent.
                val datas = getSysParams("stock.list.querybyqrcode", "1.0", HttpTool.APP_CODE)
                datas.put("qrcode",qrcodeContent)
                datas.put("session", updateUserSession())
                // On the third page this sends start "20" and limit "10".
                datas.put("start", start.toString()+"")
                datas.put("limit", limit.toString()+"")
                datas.put("captainStockQueryType",type.toString()+"")
                sign(datas, HttpTool.APP_SECRET)
                return datas
            }
            override fun updateUserSession(): String {
                return userInfo!!.sessionID
            }
        }

        // 5000 ms timeout, zero retries, backoff 1: a failing request reaches requestErrorListener
        // once, with no repeat.
        stringRequest.retryPolicy = DefaultRetryPolicy(5000,0,1f)
        // The tag marks this request in the queue as belonging to this fragment.
        stringRequest.setTag(this@ScanCarLeaderGoodsFrg)
        requestQueue.add(stringRequest)
    }
    private fun requestOkListener(): StringRequest.MyListener<String> {
        return object : StringRequest.MyListener<String>() {
            override fun onResponse(s: String,request: Request<String>) {
                if(isNull()) return
                // The spinner is stopped before parsing so it also ends when parsing fails and the
                // method returns early.
                finshLoadMoreOrRefresh(refreshLayout)
                val last: GoodsInfoLast
                try{
                    last = Gson().fromJson(s,GoodsInfoLast::class.java)
                }catch (e:JsonSyntaxException){
                    toastInfo("解析失败")
                    return
                }
                if(last.isSuccess){
                    // A refresh takes the server list as the whole list; a load-more appends. If
                    // the first page has 10 items and a load-more returns 4, dataList holds 14.
                    if(isRefresh){
                        dataList = last.list as ArrayList<ChannelStock>?
                    }else{
                        last.list?.let { dataList?.addAll(it) }
                    }
                    // An empty result becomes a non-null empty list, so getItemCount returns 1 and
                    // the placeholder row shows.
                    if (dataList.isNullOrEmpty()){
                        dataList = ArrayList()
                    }
                    // Load-more stays on only when the last page was full: 4 items of limit 10
                    // turn it off, while exactly 10 keep it on, even if the next page turns out
                    // empty.
                    refreshLayout.setEnableLoadMore(last.list?.let { it.size >= limit } ?: false)
                    // The leader may not have loaded yet; in that case the banner is hidden here
                    // and queryCarLeader shows it when its response arrives.
                    if(dataList?.isNotEmpty() == true && qrcodeCarLeaderBean!=null){
                        val text = "货源来自车队长:"+qrcodeCarLeaderBean?.driverCaptainName
                        val ss = SpannableString(text)
                        // Only the name after the prefix is colored, since the span starts at the
                        // prefix length and runs to the end of the text.
                        ss.setSpan(ForegroundColorSpan(Color.parseColor("#ff9900")),"货源来自车队长:".length,text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        carLeaderTv.text = ss
                        carLeaderTv.visibility = View.VISIBLE
                    }else{
                        carLeaderTv.visibility = View.GONE
                    }
                    adapter?.notifyDataSetChanged()

                }else if(last.isValidateSession){
                    SessionHelper.init(activity).updateSession(request)
                }else if(last.needToast()){
                    toastInfo(last.errorMsg)
                }
            }
        }
    }

    private fun requestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(volleyError: VolleyError) {
                if(isNull()) return
                finshLoadMoreOrRefresh(refreshLayout)
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isRefresh) {
                    start -= limit
                }
                // Compares the error's string form to the timeout error class name; any other
                // error is shown with this listener's class name in front of its text.
                if("com.android.volley.error.TimeoutError"==volleyError.toString()) {
                    toastInfo("请求超时,请稍后重试")
                }else{
                    toastInfo(javaClass.name+volleyError.toString())
                }
            }
        }
    }

    /**
     * Runs once from initData; pull-to-refresh reloads goods only, never the leader.
     */
    private fun queryCarLeader(keyword:String){
        val request = QueryCarLeaderByQrcodeRequest(baseActivity)
        request.setParams(keyword)
        request.setListener(object :BaseEngine.OnNetworkReqFinish{
            override fun onSuccess(response: String, request: Request<String>) {
                if(isNull())return
                try{
                    val last = Gson().fromJson(response,QrcodeCarLeaderBean::class.java)
                    if(last.isSuccess){
                        qrcodeCarLeaderBean = last
                        // Same banner rule as in requestOkListener: with no goods loaded yet the
                        // banner stays hidden, and the goods response shows it later.
                        if(dataList?.isNotEmpty() == true){
                            val text = "货源来自车队长:"+last.driverCaptainName
                            val ss = SpannableString(text)
                            ss.setSpan(ForegroundColorSpan(Color.parseColor("#ff9900")),"货源来自车队长:".length,text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            carLeaderTv.text = ss
                            carLeaderTv.visibility = View.VISIBLE
                        }else{
                            carLeaderTv.visibility = View.GONE
                        }
                    }else if(last.isValidateSession){
                        SessionHelper.init(activity).updateSession(request)
                    }else if(last.needToast()){
                        toastInfo(last.errorMsg)
                    }
                }catch (e:JsonSyntaxException){
                    e.printStackTrace()
                    toastInfo("查询失败！")
                }
            }

            override fun onFail(error: VolleyError) {
                if(isNull())return
                toastInfo(VolleyErrorHelper.getMessage(error,activity))
            }
        })
        request.fetchDataByNetwork()
    }

    inner class GoodsAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun getItemViewType(position: Int): Int {
            // Every row has the same type at any one time: 1 while the list is empty, for the
            // single placeholder, and 0 for goods rows otherwise.
            return if(dataList.isNullOrEmpty()) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if(viewType == 1){
                // The placeholder uses MATCH_PARENT height so it fills the whole list area.
                val view = LayoutInflater.from(activity).inflate(R.layout.view_car_group_empty, null)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.MATCH_PARENT)
                return EmptyViewHolder(view)
            }else{
                val view = SourceItemNew.builder(activity)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT)
                return GoodsViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            val dl = dataList?:return 0
            // Null gives 0 rows, before the first response; an empty list gives 1 row for the
            // placeholder.
            return if(dl.size == 0) 1 else dl.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is GoodsViewHolder){
                val stock = dataList?.get(position)
                stock?.let { holder.view?.update(it,2) }
                if (stock!=null){
                    // A row with a driverstockcode has its money hidden. A row with an agentdriver
                    // then gets agentShowMoney, so when both are set the agent call comes last.
                    val driverstockcode = stock.driverstockcode
                    if (!TextUtils.isEmpty(driverstockcode)){
                        holder.view?.hideMoney()
                    }
                }
                //代办
                if (stock!=null){
                    val agentdriver = stock.agentdriver
                    if (agentdriver != null){
                        holder.view?.agentShowMoney()
                    }
                }
                // The listener captures this bind's stock and position, and rebinding the view
                // replaces it.
                holder.view?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = SourceDetailActivity2.intentBuilder(activity)
                        intent.putExtra("index",0)
                        intent.putExtra("isMyGoods",false)
                        intent.putExtra("moduletype",2)
                        intent.putExtra("channel",stock?.channel as Parcelable?)
                        // The detail screen gets index 0 with a one-element code list for the
                        // tapped row, plus the channel stock codes of every loaded row.
                        intent.putExtra("codeList",getCodeList(position) as Serializable?)
                        intent.putExtra("channelStockCodes",getChannelStockCodeList() as Serializable?)
                        val leader = stock?.driverleader
                        val agent = stock?.agentdriver
                        //代办
                        if(leader!=null){
                            intent.putExtra("leaderCode",leader?.userCode)
                            intent.putExtra("leaderName",leader?.userName)
                            if (!TextUtils.isEmpty(stock?.stockagentcode)){
                                intent.putExtra("stockagentcode",stock?.stockagentcode)
                            }
                            if(agent!=null){
                                intent.putExtra("agentCode",agent?.userCode)
                                intent.putExtra("isAgent",true)
                                intent.putExtra("advanceexpenditured",stock!!.stock.advanceexpenditured)
                                intent.putExtra("orderagentextend",stock?.orderagentextend as Parcelable?)
                                intent.putExtra("stockagentcode",stock?.stockagentcode)
                            }
                        }else if(agent!=null){
                            intent.putExtra("agentCode",agent?.userCode)
                            intent.putExtra("leaderName",agent?.userName)
                            intent.putExtra("isAgent",true)
                            intent.putExtra("advanceexpenditured",stock!!.stock.advanceexpenditured)
                            intent.putExtra("orderagentextend",stock?.orderagentextend as Parcelable?)
                            intent.putExtra("stockagentcode",stock?.stockagentcode)
                        }else{
                            if (!TextUtils.isEmpty(stock?.stockagentcode)){
                                intent.putExtra("stockagentcode",stock?.stockagentcode)
                            }
                        }
                        startActivityForResult(intent,100)
                    }
                })
            }
        }
        inner class GoodsViewHolder(view:View):RecyclerView.ViewHolder(view){
            /**
             * The cast holds because onCreateViewHolder builds a GoodsViewHolder only from a
             * SourceItemNew.builder view.
             */
            var view = view as SourceItemNew?
        }
    }

    /**
     * The goods response shape is the RopResult status fields plus list, which Gson fills from the
     * JSON; list is null when the body has no list field.
     */
    class GoodsInfoLast : RopResult(){
        var list: List<ChannelStock>? = null
    }
}
