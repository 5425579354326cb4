/*
 * Shows one task's waybills as a paged list under a summary header, and offers a button that ends
 * the task. onCreate reads the schedule and company codes from the intent, wires pull-to-refresh
 * and load-more to queryOrderList, then starts an automatic refresh and a detail query.
 * queryOrderList shares the paging fields start, limit and isRefresh with the listeners and fills
 * data and taskOrderData. The inner adapter reads those two fields to draw the rows. The end-task
 * dialog calls finishTaskOrder, which on success sets RESULT_OK and re-runs queryTaskDetail.
 * queryTaskDetail shows or hides the bottom group from the task state. Every request goes through
 * RequestUtil to the same router path and is parsed from JSON with Gson.
 */
package com.telrazo.ixlebex.order.activity

import android.app.Activity
import android.content.Intent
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
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.FinishTaskOrderBean
import com.telrazo.ixlebex.bean.TaskOrderBean
import com.telrazo.ixlebex.bean.TaskOrderListBean
import com.telrazo.ixlebex.bean.TaskOrderListDetailBean
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.request.ResponseThrowable
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.wallet.bean.Wallet
import kotlinx.android.synthetic.main.act_task_order_list.*

class TaskOrderListAct : BaseActivity() {
    private var adapter: TaskOrderAdapter?=null
    // Waybills gathered across pages: a refresh replaces the list and a load-more appends to it.
    // When it is null or empty the adapter shows no rows, not even the header.
    private var data: ArrayList<TaskOrderListDetailBean>?=null
    // Sent with every request. When the extra is absent it stays null and is sent as an empty
    // string.
    private var orderScheduleCode: String?=null
    private var companyCode: String?=null
    private var taskState=0
    // The last successful list response. The header row reads its trip count and fee totals from
    // it.
    private var taskOrderData: TaskOrderListBean?=null
    // Built on the first tap of the finish button, then reused for every later tap.
    private var finishDialog: TwoBtnDialog?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_task_order_list)
        setStatusBar()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.titlFrg, TitleFragment.build("任务详情", true)).commit()
        orderScheduleCode=intent.getStringExtra("orderScheduleCode")
        companyCode=intent.getStringExtra("companyCode")
        taskState=intent.getIntExtra("taskState",0)
        header.setFinishDuration(100)
        smartRefreshLayout.setReboundDuration(1000)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableOverScrollBounce(false)
        // A refresh resets the offset to the first page and sets isRefresh, so the response
        // replaces data instead of appending to it.
        smartRefreshLayout.setOnRefreshListener {
            isRefresh = true
            start = 0
            queryOrderList()
        }
        // The offset moves forward one page before the request is sent. For example, start goes
        // from 0 to 10, and if that request fails it is moved back to 0.
        smartRefreshLayout.setOnLoadMoreListener {
            isRefresh = false
            start+=limit
            queryOrderList()
        }
        finishTaskTv.setOnClickListener { showFinishTask() }
        footer.setFinishDuration(0)
        recyclerView.layoutManager=LinearLayoutManager(this)
        adapter= TaskOrderAdapter()
        recyclerView.adapter=adapter
        // Starts the refresh layout's refresh, which runs the same listener as a manual pull and
        // so loads the first page.
        autoRefresh()
        staticsEvent("任务详情页面", "", "100400042.0", "pv", "plt_user_behavior")
        queryTaskDetail(orderScheduleCode)
    }

    private fun showFinishTask(){
        if(finishDialog==null){
            finishDialog= TwoBtnDialog(getActivity())
            finishDialog?.setTitle("结束任务")
            finishDialog?.setMessage("今天的工作全部完成后，可以选择结束任务。任务结束后，还没完成的运单可继续运输，运费也将正常结算。")
            // Confirming sends the finish request. Cancelling only dismisses the dialog.
            finishDialog?.setPositiveBtn("确定",TwoBtnDialog.OnBtnClickLisenner {
                finishTaskOrder()
            })
            finishDialog?.setNegativeBtn("取消",TwoBtnDialog.OnBtnClickLisenner {
                it?.dismiss()
            })
        }
        finishDialog?.show()
    }


    // Asks the server to end this schedule; the code is sent under the key somethingcode. There is
    // no error callback here, so only parsed responses are handled.
    private fun finishTaskOrder(){
        val params = HashMap<String, String?>()
        params["method"] = "assureorder.orderschedule.finishOrderSchedule"
        params["somethingcode"] = orderScheduleCode ?: ""
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this@TaskOrderListAct), this, null, { result: String? ->
            val bean = Gson().fromJson(result, FinishTaskOrderBean::class.java)
            // Success together with finished logs the event, shows a toast, marks the result OK
            // for the caller and refreshes the detail. That refresh hides the bottom group once
            // the state is no longer 1. Success without finished only shows a failure toast.
            if (bean.isSuccess) {
                if (bean.finished) {
                    val params1 = java.util.HashMap<String, String?>()
                    params1["result"] = "success"
                    params1["workOrdeCode"] = orderScheduleCode ?: ""
                    staticsEvent("结束任务", params1, "100400042.1", "cl", "plt_user_behavior")
                    toastInfo("结束任务成功")
                    setResult(Activity.RESULT_OK)
                    queryTaskDetail(orderScheduleCode)
                }else{
                    toastInfo("结束任务失败")
                }
            } else if (bean.isValidateSession) {
                toLogin()
            } else if (bean.needToast()) {
                val params2 = java.util.HashMap<String, String?>()
                params2["result"] = "fail"
                params2["workOrdeCode"] = orderScheduleCode ?: ""
                params2["msg"] = bean.errorMsg?:""
                staticsEvent("结束任务", params2, "100400042.1", "cl", "plt_user_behavior")
                toastInfo(bean.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }

    // Returns early only for an empty string. A null code passes the check, because
    // null?.isEmpty() gives null rather than true, and it is then sent as an empty string.
    private fun queryTaskDetail(orderScheduleCode:String?){
        if(orderScheduleCode?.isEmpty()==true)return
        val params = HashMap<String, String?>()
        params["method"] = "assureorder.query.orderschedule.detail.coal"
        params["orderScheduleCode"] = orderScheduleCode?:""
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this@TaskOrderListAct), this, null, { result: String? ->
            finishRefresh()
            val bean = Gson().fromJson(result, TaskOrderBean::class.java)
            if (bean.isSuccess) {
                // The bottom group is visible only when the task state equals 1; any other value
                // hides it.
                if (bean.state!=1){
                    bottomGroup.visibility=View.GONE
                }else{
                    bottomGroup.visibility=View.VISIBLE
                }
            } else if (bean.isValidateSession) {
                toLogin()
            } else if (bean.needToast()) {
                toastInfo(bean.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }

    private fun autoRefresh(){
        smartRefreshLayout?.autoRefresh(400, 400, 1.0f)
    }
    // Row offset of the next page; the listeners change it and failures roll it back.
    private var start=0
    private var limit=10
    // Tells the response handlers whether to replace the list or append to it, and whether to undo
    // the offset change.
    private var isRefresh=true
    private fun queryOrderList(){
        val params = HashMap<String, String?>()
        params["method"] = "assureorder.query.by.orderschedule.coal"
        params["orderScheduleCode"] = orderScheduleCode ?: ""
        params["companyCode"] = companyCode ?: ""
        params["start"] = start.toString()
        params["limit"] = limit.toString()
        // On a transport error the spinners stop, and a failed load-more gives back the page it
        // added to start.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this@TaskOrderListAct), this@TaskOrderListAct, { t: ResponseThrowable ->
            finishRefresh()
            if (!isRefresh) start -= limit
            toastInfo(t.errMsg)
        }, { result: String? ->
            finishRefresh()
            val bean = Gson().fromJson(result, TaskOrderListBean::class.java)
            // The same rollback for a response the server marks as unsuccessful, so the next
            // load-more asks for the same page again.
            if (!bean.isSuccess && !isRefresh) start -= limit
            if (bean.isSuccess) {
                taskOrderData=bean
                if (isRefresh) {
                    data = bean.data
                } else {
                    // An append creates the list if none exists yet. A page with null data adds
                    // nothing.
                    if (data == null) {
                        data = java.util.ArrayList<TaskOrderListDetailBean>()
                    }
                    if (bean.data != null) {
                        data?.addAll(bean.data!!)
                    }
                }
                // Load-more stays enabled only after a full page. For example, 10 results with
                // limit 10 keep it on, while 7 results, or null, turn it off as the last page.
                smartRefreshLayout.setEnableLoadMore((bean.data?.size?:0)>=limit)
                adapter?.notifyDataSetChanged()
            } else if (bean.isValidateSession) {
                toLogin()
            } else if (bean.needToast()) {
                toastInfo(bean.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }

    // Position 0 is the header, of view type 1. Every later position n shows data[n - 1].
    inner class TaskOrderAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if(viewType==1){
                val view= LayoutInflater.from(this@TaskOrderListAct).inflate(R.layout.item_task_order_list_head,null)
                // The header has a fixed height of 120 dp, converted to pixels. Rows wrap their
                // content and have a 10 dp top margin.
                view.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(this@TaskOrderListAct,120f))
                HeaderViewHolder(view)
            }else{
                val view= LayoutInflater.from(this@TaskOrderListAct).inflate(R.layout.item_task_order_list,null)
                val params=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                params.topMargin=DimenTool.dip2px(this@TaskOrderListAct, 10f)
                view.layoutParams=params
                ItemViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            // Adds one slot for the header. For example, 3 waybills give 4 items, and no waybills
            // give 0, so the header is hidden as well.
            if (data == null || data?.size == 0) return 0
            return (data?.size?:0)+1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is HeaderViewHolder){
                holder.countTv?.text="${taskOrderData?.transportTimes?.toString()}趟"
                // Missing amounts are formatted as 0 through Wallet.format.
                holder.feeTv1?.text=Wallet.format(taskOrderData?.freightUnitPrice?:0L)
                holder.feeTv2?.text=Wallet.format(taskOrderData?.freightRates?:0L)
            }else if(holder is ItemViewHolder){
                // Subtracts one to skip the header slot.
                val bean=data?.get(position-1)
                val headss = "第 ${bean?.workTimes?.toString()} 趟"
                // The span runs from index 1 to length - 1, so it colours everything but the first
                // and last characters. For "第 3 趟" that is " 3 ".
                val style = SpannableString(headss)
                //设置文字颜色
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#3399ff")),
                    1,
                    headss.length - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                holder.noTv?.text=style
                holder.orderNoTv?.text="运单号："+bean?.orderNumber
                // A missing or zero timestamp shows "--". Any other value is read as milliseconds
                // and formatted as a date.
                if((bean?.signLoadTime?:0L)!=0L){
                    holder.loadTimeTv?.text="装货时间："+ TimeStamp.newInstanceHaomiao(bean?.signLoadTime?:0L).toStringByDate2()
                }else{
                    holder.loadTimeTv?.text="装货时间：--"
                }
                if((bean?.signUploadTime?:0L)!=0L){
                    holder.unloadTimeTv?.text="卸货时间："+ TimeStamp.newInstanceHaomiao(bean?.signUploadTime?:0L).toStringByDate2()
                }else{
                    holder.unloadTimeTv?.text="卸货时间：--"
                }
                val txt=bean?.txt?:""
                // The fee is prefixed with the item's txt label and a yuan sign.
                holder.feeTv?.text=txt+"￥"+Wallet.format(bean?.freightRates?:0L)
                holder.stateTv?.text=bean?.orderState2
                // A tap logs a click event and opens the waybill detail. With CLEAR_TOP and
                // SINGLE_TOP, an existing detail screen in the task is reused and the screens
                // above it are closed.
                holder.itemView.setOnClickListener {
                    val params1 = HashMap<String, String?>()
                    params1["order"] = bean?.orderNumber ?: ""
                    params1["workOrdeCode"] =orderScheduleCode ?: ""
                    staticsEvent("运单列表点击", params1, "100400042.2", "cl", "plt_user_behavior")
                    val intent = OrderDetailActivity.intentBuilder(this@TaskOrderListAct, bean?.orderNumber)
                    intent.putExtra("orderNumber", bean?.orderNumber)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if(position==0){
                1
            }else{
                0
            }
        }
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        inner class ItemViewHolder(view: View):RecyclerView.ViewHolder(view){
            var noTv: TextView?=view.findViewById(R.id.noTv)
            var orderNoTv: TextView?=view.findViewById(R.id.orderNoTv)
            var loadTimeTv: TextView?=view.findViewById(R.id.loadTimeTv)
            var unloadTimeTv: TextView?=view.findViewById(R.id.unloadTimeTv)
            var feeTv: TextView?=view.findViewById(R.id.feeTv)
            var stateTv: TextView?=view.findViewById(R.id.stateTv)
        }
        inner class HeaderViewHolder(view: View):RecyclerView.ViewHolder(view){
            var countTv: TextView?=view.findViewById(R.id.countTv)
            var feeTv1: TextView?=view.findViewById(R.id.feeTv1)
            var feeTv2: TextView?=view.findViewById(R.id.feeTv2)
        }
    }


    // Stops whichever refresh or load-more animation is running. Every response handler calls it
    // so the spinner does not stay on screen.
    fun finishRefresh() {
        // 刷新控件
        if (smartRefreshLayout.isRefreshing) {
            smartRefreshLayout.finishRefresh()
        }
        if (smartRefreshLayout.isLoading) {
            smartRefreshLayout.finishLoadMore()
        }
    }
}
