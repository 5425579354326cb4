/*
 * Shows the detail rows of one batch receipt, identified by a batch number passed in the launching
 * intent. onCreate sets up a pull-to-refresh list and starts a refresh at once. Each refresh or
 * load-more calls queryList, which pages through the server with start/limit plus the last loaded
 * order number, merges results into the shared data list, updates the header totals and redraws
 * the adapter. The adapter reads that same list and shows a single empty-state row when the server
 * returns no orders.
 */
package com.telrazo.ixlebex.me.activity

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
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.bean.ReceiptPatchOrderBean
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.request.ResponseThrowable
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.wallet.bean.Wallet
import kotlinx.android.synthetic.main.act_receipt_patch_detail.*

class ReceiptPatchDetailAct : BaseActivity() {

    // Offset of the next page to request; reset to 0 on pull-to-refresh and advanced by limit
    // after each successful page.
    var start = 0
    var limit = 10
    // Stays null until the first successful response, so the list shows nothing before then rather
    // than the empty view.
    var data: ArrayList<ReceiptPatchOrderBean.PatchOrderDetailBean>? = null
    var adapter: PatchDetailAdapter? = null
    var batchNo: String? = null
    // Tells queryList whether to replace data (refresh) or append to it (load more).
    var isRefreshFromStart = true
    var ransType = 0
    var transferType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_receipt_patch_detail)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.titleL, TitleFragment.build("批量转账明细", true))
                .commit()
        batchNo = intent.getStringExtra("batchNo")
        ransType = intent.getIntExtra("ransType", 0)
        transferType = intent.getIntExtra("transferType", 0)
        refreshHead.setFinishDuration(100)
        refreshLayout.setReboundDuration(1000)
        // Load-more stays off until a response shows a full page, so it cannot fire before the
        // first page arrives.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshListener {
            isRefreshFromStart = true
            start = 0
            queryList()
        }
        refreshLayout.setOnLoadMoreListener {
            isRefreshFromStart = false
            queryList()
        }
        footerView.setFinishDuration(0)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PatchDetailAdapter()
        recyclerView.adapter = adapter

        refresh()
    }

    fun refresh() {
        // Animates the header and fires the refresh listener, which resets paging and calls
        // queryList.
        refreshLayout.autoRefresh(400, 400, 1f)
    }

    private fun queryList() {
        val hashMap = HashMap<String, String>()
        hashMap["batchNo"] = batchNo ?: ""
        hashMap["ransType"] = "$transferType"
        hashMap["start"] = "$start"
        hashMap["limit"] = "$limit"
        // From the second page on, the last loaded row's order number is sent along with start,
        // e.g. start 10 sends the number of row 9.
        if (start != 0&&data!=null&& data?.size!! >0) {
            hashMap["lastOrderNumber"] = (data?.get(data!!.size - 1)?.orderNumber) ?: ""
        }
        hashMap["method"] = "account.collection.record.detail"
        // The trailing false argument is passed through unchanged; the failure callback stops the
        // spinners and shows the server message.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(hashMap,this), this, { responseThrowable: ResponseThrowable ->
            finishRefresh()
            toastInfo(responseThrowable.errMsg)
        }, success@{ result: String ->
            try {
                val patchOrderBean=Gson().fromJson(result,ReceiptPatchOrderBean::class.java)
                if (patchOrderBean.isSuccess) {
                    // Advanced only on success, so a failed page is requested again at the same
                    // offset.
                    start += limit
                    if (isRefreshFromStart) {
                        data=patchOrderBean?.orderList
                        if(data==null){
                            data= ArrayList()
                        }
                    } else {
                        if(data==null){
                            data= ArrayList()
                        }
                        patchOrderBean?.orderList?.let { data?.addAll(it) }
                    }
                    // A page shorter than limit means the end was reached: with limit 10, 10 rows
                    // keep load-more on, 7 rows turn it off.
                    refreshLayout.setEnableLoadMore(patchOrderBean?.orderList != null && patchOrderBean.orderList!!.size >= limit)
                    val orderCount=patchOrderBean.count.toString()
                    val totalFee=Wallet.format(patchOrderBean.totalAmount)
                    setHeadText(orderCount,totalFee)
                    adapter?.notifyDataSetChanged()
                } else {
                    if(patchOrderBean.isValidateSession){
                        toLogin()
                        // Returning here still runs the finally block, so the spinner is stopped
                        // before leaving for login.
                        return@success
                    }
                    if(patchOrderBean.needToast()){
                        toastInfo(patchOrderBean.errorMsg)
                    }

                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                toastInfo("查询失败！")
            }finally {
                // Runs on success, on server errors and on JSON parse failures alike, so the
                // spinner is never left running.
                finishRefresh()
            }
        },false)


    }

    // Highlights only the numbers inside the two header strings.
    fun setHeadText(orderCount: String, fee: String) {
        var displayFee = fee
        // A zero total is shown with two decimals so it looks like the other amounts.
        if(fee=="0"){
            displayFee="0.00"
        }
        val totalCount = SpannableString("共成功${orderCount}单")
        val totalMoney = SpannableString("合计${displayFee}元")
        // The prefix before the count is 3 characters long, so the span starts at 3; a count of
        // "12" colours characters 3 to 5.
        totalCount.setSpan(ForegroundColorSpan(Color.parseColor("#ff9900")), 3, 3 + orderCount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Same idea with a 2-character prefix: fee "35.00" colours characters 2 to 7.
        totalMoney.setSpan(ForegroundColorSpan(Color.parseColor("#ff9900")), 2, 2 + displayFee.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        countTv.text = totalCount
        moneyTv.text = totalMoney
    }

    // Safe to call whether a refresh, a load-more or neither is running, since each finish call
    // depends on its own state check.
    fun finishRefresh() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.isLoading) {
            refreshLayout.finishLoadMore()
        }
    }

    inner class PatchDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if(viewType==1){
                // The view is inflated without a parent, so its layout params are set by hand; the
                // empty view fills the list.
                val view = LayoutInflater.from(this@ReceiptPatchDetailAct).inflate(R.layout.view_car_group_empty, null)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                EmptyViewHolder(view)
            }else {
                val view = LayoutInflater.from(this@ReceiptPatchDetailAct).inflate(R.layout.item_receipt_patch_detail, null)
                // Detail rows have a fixed height of 150dp with a 7dp gap above each one.
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(this@ReceiptPatchDetailAct, 150f))
                layoutParams.setMargins(0, DimenTool.dip2px(this@ReceiptPatchDetailAct, 7f), 0, 0)
                view.layoutParams = layoutParams
                PatchItemViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            // A null list gives 0 rows, an empty list gives 1 row (the empty view) and otherwise
            // there is one row per order.
            val localData = data ?: return 0
            if(localData.size==0)
                return 1
            return localData.size
        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 (empty view) is used only when the list exists and is empty, matching the
            // single row counted in getItemCount.
            return if(data!=null&&data!!.size==0){
                1
            }else{
                0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PatchItemViewHolder) {
                val bean = data?.get(position)
                holder.driverNameTv?.text = bean?.driverName ?: ""
                holder.carNumberTv?.text = bean?.carNumber ?: ""
                // Plates containing this character get a different background drawable.
                if (bean?.carNumber?.contains("临") == true) {
                    holder.carNumberTv?.setBackgroundResource(R.drawable.lin_car_number_bg)
                } else {
                    holder.carNumberTv?.setBackgroundResource(R.drawable.car_number_bg)
                }
                try {
                    // If the amount conversion throws NumberFormatException, the amount text is
                    // left blank and the row still binds.
                    holder.moneyCountTv?.text = "￥" + Wallet.format(bean?.transAmount?.toLong() ?: 0L)
                } catch (e: NumberFormatException) {
                    holder.moneyCountTv?.text = ""
                    e.printStackTrace()
                }
                holder.patchNoTv?.text = bean?.orderNumber ?: ""
            }
        }

        /**
         * Looks up the four text views once per holder so binding does not search the view tree
         * again.
         */
        inner class PatchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var driverNameTv: TextView? = null
            var carNumberTv: TextView? = null
            var moneyCountTv: TextView? = null
            var patchNoTv: TextView? = null

            init {
                driverNameTv = view.findViewById(R.id.driverNameTv)
                carNumberTv = view.findViewById(R.id.carNumberTv)
                moneyCountTv = view.findViewById(R.id.moneyCountTv)
                patchNoTv = view.findViewById(R.id.patchNoTv)
            }
        }
    }
}
