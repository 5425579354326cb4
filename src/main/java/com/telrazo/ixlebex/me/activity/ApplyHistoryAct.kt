/*
 * Shows a paged list of application records fetched from the server, with pull-to-refresh and
 * load-more driven by a SmartRefreshLayout. Both gestures call applyHistory, which sends the
 * current start and limit and parses a ListResponse with Gson in its callback. A refresh replaces
 * dataList, a load-more appends to it, and the inner adapter reads dataList directly. A null or
 * empty list renders as a single placeholder row. Tapping a row opens ApplyHistoryDetailAct for a
 * result, and a RESULT_OK return reloads from the first page.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.ListResponse
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.bean.ApplyHistoryBean
import com.telrazo.ixlebex.me.request.ApplyHistoryRequest
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.DimenTool
import kotlinx.android.synthetic.main.act_apply_history.*
import java.io.Serializable

class ApplyHistoryAct : BaseActivity() {


    /**
     * Created in onCreate and notified after each successful page load.
     */
    private var adapter: ApplyHistoryAct.Adapter? = null

    /**
     * Pixel value of 10dp, computed in onCreate and applied to the left, top and right of every
     * data row.
     */
    private var margin: Int = 0

    /**
     * Stays null until the first successful refresh. A refresh replaces it with the returned page
     * and a load-more appends to it.
     */
    private var dataList: ArrayList<ApplyHistoryBean>? = null

    /**
     * Offset sent with the next request. A refresh resets it to 0 and each successful page adds
     * limit, e.g. 0 → 10 → 20.
     */
    private var start: Int = 0

    /**
     * Page size, and also the threshold for load-more: a page shorter than this disables further
     * loading.
     */
    private var limit = 10

    /**
     * Set by whichever listener started the request; the callbacks use it to choose between
     * replacing and appending, and whether to reset start on failure.
     */
    private var isRefresh: Boolean = true


    /**
     * Plain accessors. Changing start or limit between requests changes which page the next
     * applyHistory asks for.
     */
    fun getAdapter(): Adapter? {
        return adapter
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
    }


    fun getMargin(): Int {
        return margin
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }


    fun getDataList(): ArrayList<ApplyHistoryBean>? {
        return dataList
    }

    fun setDataList(dataList: ArrayList<ApplyHistoryBean>?) {
        this.dataList = dataList
    }


    fun getStart(): Int {
        return start
    }

    fun setStart(start: Int) {
        this.start = start
    }

    fun getLimit(): Int {
        return limit
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun isRefresh(): Boolean {
        return isRefresh
    }

    fun setRefresh(refresh: Boolean) {
        isRefresh = refresh
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        // The synthetic view references used below resolve against this layout, so it must be set
        // first.
        setContentView(R.layout.act_apply_history)
        supportFragmentManager.beginTransaction()
                .replace(R.id.title_frm, TitleFragment.build("申请记录", true)).commit()
        margin = DimenTool.dip2px(this, 10f)
        refreshHead.setFinishDuration(100)
        refreshLayout.setReboundDuration(1000)
        // Load-more stays off until a successful page decides it in applyHistory.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        footerView.setFinishDuration(0)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting start to 0 makes the request fetch the first page, which then replaces
                // the list.
                isRefresh = true
                start = 0
                applyHistory()
            }

        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Leaves start unchanged, so the request asks for the page after the items already
                // loaded.
                isRefresh = false
                applyHistory()
            }

        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        // The adapter is attached before the auto refresh, so the first notifyDataSetChanged
        // reaches a bound list.
        recyclerView.adapter = adapter
        // Animates a pull, which fires the refresh listener above and loads the first page.
        refreshLayout.autoRefresh(200, 200, 1.0f)
    }

    /**
     * Only the request parameters and the isRefresh flag differ between refresh and load-more;
     * both outcomes are handled in the callbacks below.
     */
    private fun applyHistory() {
        var request = ApplyHistoryRequest(activity)
        request.setParams(start, limit)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                // Stops before any view or state is touched once the activity is flagged
                // destroyed.
                if (isDestory) {
                    return
                }
                // The spinner is stopped before parsing, so a parse failure does not leave it
                // running.
                finshLoadMoreOrRefresh(refreshLayout)
                try {
                    val gson = Gson()
                    val type = object : TypeToken<ListResponse<ApplyHistoryBean>>() {
                    }.type
                    val result: ListResponse<ApplyHistoryBean> = gson.fromJson<ListResponse<ApplyHistoryBean>>(response, type)
                    if (result.isSuccess()) {//成功
                        // Start advances only on a successful response.
                        start += limit
                        if (isRefresh) {
                            // On refresh the page replaces the list; a null list makes dataList
                            // null, and the adapter then shows the placeholder.
                            dataList = result.list as ArrayList<ApplyHistoryBean>?
                        } else {
                            // On load-more the page is appended only when both the new page and
                            // the current list exist.
                            if (result.list != null && dataList != null) {
                                dataList?.addAll(result.list)
                            }
                        }
                        // With limit 10, a page of 10 keeps load-more on, while a page of 7 or a
                        // null list turns it off.
                        refreshLayout.setEnableLoadMore(result.list != null && result.list.size >= limit)

                        if (adapter != null) {
                            adapter?.notifyDataSetChanged()
                        }

                    } else if (result.isValidateSession()) {
                        // A session-validation result is handed to SessionHelper along with this
                        // request, and the list is left as it was.
                        SessionHelper.init(activity).updateSession(request)
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg())
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    // Malformed JSON leaves the list unchanged and shows a toast.
                    toastInfo("申请失败！")
                }
            }

            override fun onFail(error: VolleyError) {
                if (isDestory) {
                    return
                }
                finshLoadMoreOrRefresh(refreshLayout)
                // After a failed refresh, start becomes the loaded count (e.g. 20 items → 20), so
                // a later load-more continues from there. A failed load-more keeps start, so a
                // retry asks for the same page.
                if (isRefresh) {
                    start = dataList?.size ?: 0
                }
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }

        })

        request.fetchDataByNetwork()
    }

    /**
     * Both states are checked because either listener may have started the request; 0 ends the
     * animation with no delay.
     */
    private fun finshLoadMoreOrRefresh(refreshLayout: SmartRefreshLayout?) {
        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore(0)
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(0)
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Type 0 is a data row and type 1 is the placeholder shown when there is no data.
         */
        override fun getItemViewType(position: Int): Int {
            if (dataList == null || (dataList != null && dataList!!.size == 0)) {
                return 1
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder
            if (viewType == 0) {

                // With a null parent the XML layout params are not applied, so params are set
                // explicitly below.
                var view: View = LayoutInflater.from(this@ApplyHistoryAct).inflate(R.layout.item_apply_history, null)
                var layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT)
                // The bottom margin is 0, so rows are separated only by each row's top margin.
                layoutParams.setMargins(margin, margin, margin, 0)
                view.layoutParams = layoutParams
                holder = ViewHolder(view)
            } else {

                var view: View = LayoutInflater.from(this@ApplyHistoryAct).inflate(R.layout.view_car_group_empty,null)
                holder = EmptyViewHolder(view)
                // The placeholder fills the whole list area.
                var layoutParams =RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.MATCH_PARENT)

                view.layoutParams = layoutParams

            }

            return holder
        }

        override fun getItemCount(): Int {
            // Null and empty lists both report one item so the placeholder can occupy position 0.
            return if (dataList == null) {
                1
            } else if (dataList != null && dataList!!.size == 0) {
                1
            } else {
                dataList?.size ?: 0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                // Only data rows reach this branch, so the position indexes into dataList.
                val b = dataList?.get(position)
                holder.view?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var intent = Intent(this@ApplyHistoryAct, ApplyHistoryDetailAct::class.java)
                        // The record id goes out as the "applyId" extra, and request code 100 is
                        // matched in onActivityResult.
                        intent.putExtra("applyId", b?.id as Serializable?)
                        startActivityForResult(intent, 100)
                    }

                })

                // Each field is reset to empty when missing, because recycled holders would
                // otherwise keep the previous row's text.
                if (!TextUtils.isEmpty(b?.driverVehiclePlateNumber)) {
                    holder.carNumTv?.text = b?.driverVehiclePlateNumber
                    // Plates containing 临 get lin_car_number_bg and all others get car_number_bg.
                    if (b?.driverVehiclePlateNumber?.contains("临") == true) {
                        holder.carNumTv?.setBackgroundResource(R.drawable.lin_car_number_bg)

                    } else {
                        holder.carNumTv?.setBackgroundResource(R.drawable.car_number_bg)

                    }
                } else {
                    holder.carNumTv?.text = ""
                }
                if (!TextUtils.isEmpty(b?.driverApplyStatusDesc)) {
                    holder.stateTv?.text = b?.driverApplyStatusDesc
                } else {
                    holder.stateTv?.text = ""
                }
                // Status 3 is drawn in one colour and every other or missing status in the other.
                if (b?.driverApplyStatus != null && b.driverApplyStatus == 3) {
                    holder.stateTv?.setTextColor(Color.parseColor("#ff9900"))
                } else {
                    holder.stateTv?.setTextColor(Color.parseColor("#869dc9"))
                }
                if (!TextUtils.isEmpty(b?.driverCaptainName)) {
                    holder.nameTv?.text = b?.driverCaptainName
                } else {
                    holder.nameTv?.text = ""
                }

                if (!TextUtils.isEmpty(b?.driverCaptainMobile)) {
                    holder.phoneTv?.text = b?.driverCaptainMobile
                } else {
                    holder.phoneTv?.text = ""
                }
                if (!TextUtils.isEmpty(b?.applyTime)) {
                    holder.timeTv?.text = b?.applyTime
                } else {
                    holder.timeTv?.text = ""
                }
            } else if (holder is EmptyViewHolder) {

                // The placeholder text and image are set at bind time, not when the view is
                // created.
                holder.textView.text = "暂无申请记录"
                holder.imageView.setImageResource(R.drawable.pic_qs_yd)

            }
        }

        /**
         * Looks up the row's views once per holder so binding only assigns values.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var view: View? = view
            var carNumTv: TextView? = null
            var stateTv: TextView? = null
            var nameTv: TextView? = null
            var phoneTv: TextView? = null
            var timeTv: TextView? = null

            init {
                carNumTv = view.findViewById(R.id.carNumTv)
                stateTv = view.findViewById(R.id.stateTv)
                nameTv = view.findViewById(R.id.nameTv)
                phoneTv = view.findViewById(R.id.phoneTv)
                timeTv = view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the detail screen started with code 100 reloads the list,
        // through the same refresh path as onCreate.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh(200, 200, 1.0f)
        }
    }
}
