/*
 * Shows a paged, pull-to-refresh list of goods found by a qrcode and keyword query, with two tabs
 * (cmyTv and jjrTv) that switch the query type between 1 and 2. onCreate reads the extras and
 * selects a tab, and the tab calls refresh(), which runs the refresh listener, resets start and
 * calls searchRequest. Load-more uses the size of dataList as the next offset. searchRequest sends
 * the parameters through RequestUtil; on success it replaces or appends to dataList, turns
 * load-more on or off, sets the carLeaderTv label and notifies GoodsAdapter. GoodsAdapter draws
 * either one empty-state row or one SourceItemNew per entry, and a tap opens the detail screen
 * with extras built from that entry and the whole list.
 */
package com.telrazo.ixlebex.source

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.bean.ChannelStock
import com.telrazo.ixlebex.item.SourceItemNew
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2
import com.telrazo.ixlebex.me.activity.ScanCarLeaderGoodsAct
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.frg.ScanCarLeaderGoodsFrg
import com.telrazo.ixlebex.request.RequestUtil
import kotlinx.android.synthetic.main.act_search_car_goods_result.*

class SearchCarLeaderGoodsResultAct : BaseActivity(), View.OnClickListener {
    private var keyWord: String ?= null
    // Paging offset sent as "start"; the refresh listener sets it back to 0.
    private var start: Int = 0
    private var limit: Int = 10
    // Read in the success callback: true replaces dataList with the response list, false appends
    // to it.
    private var isRefresh: Boolean = true
    private var qrcodeContent: String?=""
    // Stays null until a successful response arrives, then is never left empty-but-null: the
    // adapter shows no rows for null and a single empty-state row for an empty list.
    private var dataList: ArrayList<ChannelStock>?=null
    private var carLeaderName: String?=null
    private var adapter: GoodsAdapter?=null
    // Sent as captainStockQueryType; selectCmy sets it to 1 and selectJjr sets it to 2.
    private var type: Int?=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_search_car_goods_result)
        setStatusBar()

        keyWord = intent.getStringExtra("keyWord")
        qrcodeContent = intent.getStringExtra("qrcodeContent")
        carLeaderName = intent.getStringExtra("carLeaderName")
        // A missing extra counts as 1, so the cmy tab is chosen; any other value, such as 3,
        // selects jjr and becomes 2.
        type = intent.getIntExtra("type",1)

        // Neither tab is selected yet, so the chosen select method always runs its body here, and
        // its refresh() call makes the first request.
        if (type != 1) {
            selectJjr()
        }else {
            selectCmy()
        }

        searchTv.text = keyWord

        //下拉刷新
        refreshHead.setFinishDuration(100)
        refreshLayout.setReboundDuration(1000)
        // Load-more starts off and is turned on only after a response returns a full page.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                start = 0
                searchRequest(qrcodeContent,keyWord,start,limit)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // Offset starts after the rows already loaded, e.g. limit 10 gives start 10, then
                // 20, so a failed page is asked for again.
                start = dataList?.size?:0
                searchRequest(qrcodeContent,keyWord,start,limit)
            }
        })
        footerView.setFinishDuration(0)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = GoodsAdapter()
        recyclerView.adapter = adapter

        initListener()
    }

    private fun initListener() {
        searchTv.setOnClickListener(this)
        cmyTv.setOnClickListener(this)
        jjrTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
    }

    // Runs the pull-down animation with the arguments 400, 400 and 1f, which fires the
    // OnRefreshListener above, so every tab switch reloads from offset 0.
    fun refresh() {
        refreshLayout.autoRefresh(400,400,1f)
    }


    /**
     * 搜索
     * @param qrcode 二维码内容
     * @param keyWord 搜索关键字
     * @param start 分页搜索开始
     * @param limit 分页搜索个数
     */
    private fun searchRequest(qrcode: String?, keyWord: String?, start: Int, limit: Int) {
        val hashMap = HashMap<String, String>()
        hashMap["method"] = "stock.list.querybyqrcode"
        // The map holds non-null strings, so a null qrcode or keyword is sent as an empty value.
        hashMap["qrcode"] = if (qrcode == null) "" else qrcode
        hashMap["keyWord"] = if (keyWord == null) "" else keyWord
        hashMap["start"] = start.toString()
        hashMap["limit"] = limit.toString()
        hashMap["captainStockQueryType"] = type.toString()
        // The first lambda handles a failed request, and the second gets the response text that is
        // parsed below.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(hashMap, this),this, {
            toastInfo(it.errMsg)
            // Ends the spinner on failure as well, so a failed request does not leave the header
            // or footer spinning.
            finishRefreshOrLoadMore()
        },{

            finishRefreshOrLoadMore()

            val goodsInfoLast = Gson().fromJson(it,ScanCarLeaderGoodsFrg.GoodsInfoLast::class.java)

            if (goodsInfoLast.isSuccess){
                if (isRefresh) {
                    // The cast keeps a null list as null, and the check below turns it into an
                    // empty list.
                    dataList = goodsInfoLast.list as ArrayList<ChannelStock>?
                } else {
                    if (goodsInfoLast.list!=null) {
                        // Appends only when the response has a list; if dataList were still null,
                        // the safe call skips the add.
                        dataList?.addAll(goodsInfoLast.list!!)
                    }
                }
                // A null or empty result becomes an empty list, so GoodsAdapter shows its
                // empty-state row and not zero rows.
                if (dataList==null || dataList?.size==0) {
                    dataList = ArrayList()
                }

                // Load-more stays on only for a full page: with limit 10, a page of 10 rows
                // enables it, and 7 rows or a null list disables it.
                refreshLayout.setEnableLoadMore(if (goodsInfoLast.list==null){false}else{goodsInfoLast.list!!.size>=limit})
                if (dataList==null || dataList?.size==0 || TextUtils.isEmpty(carLeaderName)) {
                    carLeaderTv.visibility = View.GONE
                }else{
                    // The prefix before the name is 8 characters long, so the span from index 8 to
                    // the end colours only carLeaderName.
                    val span = "货源来自车队长:$carLeaderName"
                    val text = SpannableString(span)
                    text.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor("#ff9900")), 8, span.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    carLeaderTv.text = text
                    carLeaderTv.visibility = View.VISIBLE
                }
                adapter?.notifyDataSetChanged()
            }else{
                // An invalid session sends the user to login instead of showing the error text.
                if (goodsInfoLast.isValidateSession){
                    toLogin()
                }else{
                    toastInfo(goodsInfoLast.errorMsg)
                }
            }
        }, false, "sjbWechat/router")
    }

    // Finishes whichever of refresh or load-more is active; if neither is running, it does
    // nothing.
    private fun finishRefreshOrLoadMore(){
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        } else if (refreshLayout.isLoading) {
            refreshLayout.finishLoadMore()
        }
    }

    // Returns a list holding only the stockcode at position (an empty string when the stock or
    // code is null); the capacity is sized to the whole list, but only one item is added. Position
    // must be within dataList.
    fun getCodeList(position: Int): ArrayList<String>? {
        if (dataList==null) {
            return null
        }
        val codeList = ArrayList<String>(dataList?.size?:0)
        codeList.add(dataList?.get(position)?.stock?.stockcode?:"")
        return codeList
    }

    // Collects every entry's channelStockCode in list order, and returns null before the first
    // successful load.
    fun getChannelStockCodeList(): ArrayList<String>? {
        if (dataList==null) {
            return null
        }
        val codeList = ArrayList<String>(dataList?.size?:0)
        for (bean in dataList!!) {
            codeList.add(bean.channelStockCode)
        }
        return codeList
    }

    // searchTv closes this screen and returns to the previous one; backIv goes to
    // ScanCarLeaderGoodsAct with SINGLE_TOP and CLEAR_TOP, so an existing instance in the task is
    // reused and the activities above it are removed.
    override fun onClick(v: View?) {
        when(v){
            cmyTv -> {
                selectCmy()
            }
            jjrTv -> {
                selectJjr()
            }
            searchTv -> {
                finish()
            }
            backIv -> {
                val intent = Intent(this,ScanCarLeaderGoodsAct::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    // Does nothing if the tab is already selected, so tapping the active tab again sends no
    // request; otherwise it swaps the bold and colour styling, sets type 1 and reloads.
    fun selectCmy() {
        if (!cmyTv.isSelected) {
            cmyTv.isSelected = true
            jjrTv.isSelected = false
            cmyTv.setTextColor(resources.getColor(R.color.normal_txt_color))
            cmyTv.typeface = Typeface.DEFAULT_BOLD
            jjrTv.setTextColor(resources.getColor(R.color.secondary_txt_color))
            jjrTv.typeface = Typeface.DEFAULT
            type = 1
            refresh()
        }
    }

    fun selectJjr() {
        if (!jjrTv.isSelected) {
            jjrTv.isSelected = true
            cmyTv.isSelected = false
            jjrTv.setTextColor(resources.getColor(R.color.normal_txt_color))
            jjrTv.typeface = Typeface.DEFAULT_BOLD
            cmyTv.setTextColor(resources.getColor(R.color.secondary_txt_color))
            cmyTv.typeface = Typeface.DEFAULT
            type = 2
            refresh()
        }
    }

    inner class GoodsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Type 1 is the empty-state row and type 0 is a goods row; getItemCount only yields a row
         * for an empty list when dataList is non-null.
         */
        override fun getItemViewType(position: Int): Int {
            return if (dataList==null || dataList?.size==0){
                1
            }else{
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType==1) {
                // Inflated without a parent, so MATCH_PARENT params are set by hand to make the
                // empty view fill the list.
                val inflate = LayoutInflater.from(activity).inflate(R.layout.view_car_group_empty, null)
                val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                inflate.layoutParams = layoutParams
                EmptyViewHolder(inflate)
            } else {
                val stockItem = SourceItemNew.builder(activity)
                val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                stockItem.layoutParams = layoutParams
                GoodsViewHolder(stockItem)
            }
        }

        /**
         * Null gives 0 rows, so nothing shows before the first successful load; empty gives the
         * single empty-state row.
         */
        override fun getItemCount(): Int {
            return when {
                dataList == null -> {
                    0
                }
                dataList?.size == 0 -> {
                    1
                }
                else -> {
                    dataList?.size?:0
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is EmptyViewHolder) {
                holder.imageView.setImageResource(R.drawable.pic_qs_wsj)
                holder.layout.setBackgroundColor(resources.getColor(R.color.newsijibao_bg))
                holder.textView.text = "暂无搜索结果"
                holder.textView.setTextColor(resources.getColor(R.color.normal_txt_color))
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            } else if (holder is GoodsViewHolder) {
                val stock = dataList?.get(position)
                if (stock != null) {
                    holder.view?.update(stock, 2)
                }
                
                // Entries with a non-empty driverstockcode have their money hidden.
                if (stock != null && !TextUtils.isEmpty(stock.driverstockcode)) {
                    holder.view?.hideMoney()
                }

                // Runs after hideMoney, so for agent goods the agent money display is applied
                // last.
                if (stock != null && stock.agentdriver!=null) {
                    holder.view?.agentShowMoney()
                }

                // The listener keeps the bound position and stock and rebuilds the extras each
                // time it is tapped.
                holder.view?.setOnClickListener {
                    val intent = SourceDetailActivity2.intentBuilder(activity)
                    intent.putExtra("index", 0)
                    intent.putExtra("isMyGoods", false)
                    intent.putExtra("moduletype", 2)
                    intent.putExtra("channel", stock?.channel)
                    // codeList carries only the tapped stock's code, while channelStockCodes
                    // carries every loaded entry's channel code.
                    intent.putExtra("codeList", getCodeList(position))
                    intent.putExtra("channelStockCodes", getChannelStockCodeList())

                    // With a driver leader, the leader's code and name are sent, plus the agent
                    // extras if an agent driver also exists; with only an agent driver, the
                    // agent's name goes in as leaderName; otherwise only stockagentcode is sent,
                    // if present.
                    if (stock?.driverleader != null) {
                        intent.putExtra("leaderCode", stock.driverleader?.userCode)
                        intent.putExtra("leaderName", stock.driverleader?.userName)
                        if (!TextUtils.isEmpty(stock.stockagentcode)){
                            intent.putExtra("stockagentcode", stock.stockagentcode)
                        }
                        if (stock.agentdriver!=null) {
                            intent.putExtra("agentCode", stock.agentdriver?.userCode)
                            intent.putExtra("isAgent", true)
                            intent.putExtra("advanceexpenditured", stock.stock.advanceexpenditured)
                            intent.putExtra("orderagentextend", stock.orderagentextend)
                            intent.putExtra("stockagentcode", stock.stockagentcode)
                        }
                    } else if (stock?.agentdriver != null) {
                        intent.putExtra("agentCode", stock.agentdriver?.userCode)
                        intent.putExtra("leaderName", stock.agentdriver?.userName)
                        intent.putExtra("isAgent", true)
                        intent.putExtra("advanceexpenditured", stock.stock.advanceexpenditured)
                        intent.putExtra("orderagentextend", stock.orderagentextend)
                        intent.putExtra("stockagentcode", stock.stockagentcode)
                    } else if (!TextUtils.isEmpty(stock?.stockagentcode)) {
                        intent.putExtra("stockagentcode", stock?.stockagentcode)
                    }
                    
                    // Opened with request code 100.
                    startActivityForResult(intent, 100)
                }
            }
        }

        inner class GoodsViewHolder(view: View): RecyclerView.ViewHolder(view) {
            /**
             * Holds the row view as SourceItemNew so onBindViewHolder can call update, hideMoney
             * and agentShowMoney on it.
             */
            var view: SourceItemNew? = view as SourceItemNew
        }

    }
}
