/*
 * Lists the carrier companies for one stock code in a pull-to-refresh list. onCreate sets up the
 * refresh layout and the RecyclerView, then starts an automatic refresh whose listener calls
 * queryCmy. The response replaces dataList, which the inner adapter reads for its item count and
 * its rows. The refresh animation is stopped when the request returns. An expired session sends
 * the user to login, and other errors are toasted when the response asks for it.
 */
package com.telrazo.ixlebex.order.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.CarrierBean
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.DimenTool

/**
 * 承运公司列表
 */
class CarrierAct : BaseActivity() {

    /**
     * Sent as the stockcode parameter; a missing extra is sent as an empty string.
     */
    var stockCode: String? = null//货源id
    /**
     * Shared state: queryCmy replaces it, and ContractAdapter only reads it. Null means no rows.
     */
    var dataList: ArrayList<CarrierBean.CarrierDetailBean>? = null
    var adapter: ContractAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_carrier_contract)
        setStatusBar()

        supportFragmentManager.beginTransaction().replace(R.id.titleFrame, TitleFragment.build("承运公司", true)).commit()

        stockCode = intent.getStringExtra("stockCode")

        findViewById<ClassicsHeader>(R.id.header).setFinishDuration(100)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setReboundDuration(1000)
        // Only pull-down refresh is enabled; the query sends no page parameters.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableOverScrollBounce(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                queryCmy()
            }
        })
        findViewById<ClassicsFooter>(R.id.footer).setFinishDuration(0)

        adapter = ContractAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Animates the pull-down, which fires onRefresh and so queryCmy. The adapter is attached
        // before this so the response can notify it.
        autoRefresh()
    }

    /**
     * 自动下拉刷新数据
     */
    fun autoRefresh() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh(300, 300, 1f)
    }

    /**
     * 结束下拉刷新
     */
    fun finishRefresh() {
        // Finishing is only requested while a refresh is running.
        if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }
    }

    /**
     * 查询承运公司列表
     */
    private fun queryCmy() {

        val params = HashMap<String, String>()
        params.put("stockcode", stockCode ?: "")
        params.put("method", "stock.taxcompany.list.query")

        val jsonParams = RequestUtil.getInstance().commonParams(params, this)
        RequestUtil.getInstance().request(jsonParams, this, {
            // Error callback: once the activity is destroyed, it leaves the views alone.
            if (isDestory) return@request
            finishRefresh()
        }, { json ->
            finishRefresh()

            // Success callback: the parsed list replaces dataList whole, and notifyDataSetChanged
            // redraws every row. When isValidateSession is true, an expiry toast is shown and
            // toLogin is called.
            val response = Gson().fromJson(json, CarrierBean::class.java)
            if (response.isSuccess) {
                dataList = response.list
                adapter?.notifyDataSetChanged()
            } else if (response.isValidateSession) {
                toastInfo("登录已过期，请重新登录")
                toLogin()
            } else if (response.needToast()) {
                toastInfo(response.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }

    inner class ContractAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view is inflated without a parent, so MATCH_PARENT by WRAP_CONTENT params and a
            // 54dp minimum height are set here.
            val view = LayoutInflater.from(this@CarrierAct).inflate(R.layout.item_carrier_contract, null)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.layoutParams = params
            view.minimumHeight = DimenTool.dip2px(this@CarrierAct, 54f)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Returns 0 for a null or empty list, otherwise its size.
            return if (dataList == null || dataList.isNullOrEmpty()) 0 else dataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                val bean = dataList?.get(position)

                // 如果状态判断为默认状态
                if (bean?.defaultType == 1 && bean.taxCompanyName?.isNotEmpty() == true) {
                    // 需要展示为 默认
                    val strLine = SpannableString(bean.taxCompanyName + "（默认）")
                    // The grey span covers the last four characters, exactly the appended （默认）
                    // suffix; e.g. a 6-character name gives length 10 and colours indices 6 to 10.
                    strLine.setSpan(ForegroundColorSpan(Color.parseColor("#aaaaaa")),
                            strLine.length - 4,
                            strLine.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                    holder.cmyTv?.text = strLine
                } else {
                    // When defaultType is not 1 or the name is empty, the plain name shows only if
                    // isDefault is false. Otherwise, including a null bean, the text is cleared,
                    // so a reused holder keeps no old name.
                    if (bean?.isDefault == false) {
                        holder.cmyTv?.text = bean.taxCompanyName ?: ""
                    } else {
                        holder.cmyTv?.text = ""
                    }
                }

            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var cmyTv: TextView? = itemView.findViewById(R.id.name)
        }
    }
}
