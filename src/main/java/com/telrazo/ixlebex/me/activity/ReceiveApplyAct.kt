/*
 * Shows a pull-to-refresh, paged list of received applications loaded from the server. onCreate
 * sets up the refresh layout and adapter, then starts an automatic refresh. The refresh listener
 * resets paging and calls receiveList, while the load-more listener continues from the stored
 * offset. receiveList parses each response into dataList, which the adapter reads, either
 * replacing or appending and then advancing start. Tapping a row opens the detail screen for a
 * result, and an OK result from it triggers a fresh reload from the first page.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.telrazo.ixlebex.me.bean.ApplyListBean
import com.telrazo.ixlebex.me.request.ReceiveApplyRequest
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.DimenTool
import kotlinx.android.synthetic.main.act_receive_apply.*

class ReceiveApplyAct: BaseActivity() {

    // Fixed row height in pixels, converted from 72dp in onCreate and applied to every data row's
    // layout params.
    var itemHeight = 0
    // Offset of the next page to request. A refresh resets it to 0, and each successful response
    // adds limit, so it goes 0, 10, 20.
    var start = 0
    var limit = 10
    // Set by the listeners just before each receiveList call: true means the response replaces
    // dataList, false means it is appended.
    var isRefresh = true

    // Stays null until the first successful response, and the adapter reports zero items while it
    // is null, so not even the empty view shows before then.
    var dataList: ArrayList<ApplyListBean>? = null
    var adapter: Adapter? = null
    // Read from the launching intent, defaulting to false; when true, an empty list also shows the
    // top view.
    var autoReceive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBar()
        setContentView(R.layout.act_receive_apply)
        supportFragmentManager.beginTransaction().replace(R.id.titleFrame, TitleFragment.build("收到的申请", true)).commit()
        autoReceive = intent.getBooleanExtra("autoReceive", false)

        itemHeight = DimenTool.dip2px(this, 72f)

        refreshHead?.setFinishDuration(100)
        refreshLayout?.setReboundDuration(1000)
        // Load-more stays off until a response brings back a full page; receiveList turns it on.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableOverScrollBounce(false)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                start = 0
                receiveList()
            }

        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                receiveList()
            }
        })

        footerView?.setFinishDuration(0)

        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@ReceiveApplyAct)
        adapter = Adapter()
        recyclerView.adapter = adapter

        // This triggers OnRefreshListener, which performs the first fetch, so the adapter must
        // already be attached.
        refreshLayout?.autoRefresh(200, 200, 1f)
    }

    inner class Adapter: androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(){

        // An empty list shows the empty view, preceded by a top view when autoReceive is set
        override fun getItemViewType(position: Int): Int {
            if (dataList == null || dataList?.size == 0) {
                return if (autoReceive && position == 0) 2 else 1
            }
            // Type 0 is a data row; types 1 and 2 must match the branches in onCreateViewHolder.
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            if (1 == viewType) {
                var view = LayoutInflater.from(this@ReceiveApplyAct).inflate(R.layout.view_car_group_empty, null)
                // The empty view is sized to fill the whole list in both directions.
                var params = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.layoutParams = params
                return EmptyViewHolder(view)
            } else if(2 == viewType) {
                var view = LayoutInflater.from(this@ReceiveApplyAct).inflate(R.layout.view_receive_apply_top, null)
                var params = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutParams = params
                return TopViewHolder(view)
            } else {
                var view = LayoutInflater.from(this@ReceiveApplyAct).inflate(R.layout.item_receive_apply, null)
                var params = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                view.layoutParams = params
                return ViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            if (dataList == null) return 0
            // Kept in step with getItemViewType: with autoReceive the count is 2, so position 0 is
            // the top view and position 1 the empty view.
            if (dataList?.size == 0) return if (autoReceive) 2 else 1
            return dataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                // Positions map directly to dataList indexes, because data rows only exist when
                // the count equals the list size.
                var bean = dataList?.get(position)
                holder.view?.setOnClickListener {
                    val intent = Intent(this@ReceiveApplyAct, ReceiveApplyDetailAct::class.java)
                    intent.putExtra("applyListBean", bean)
                    // Request code 100 is what onActivityResult checks before reloading.
                    startActivityForResult(intent, 100)
                }
                // Each field is cleared when its value is empty, so a recycled holder does not
                // keep the previous row's text.
                if (!TextUtils.isEmpty(bean?.driverName)) {
                    holder.nameTv?.text = bean?.driverName
                } else {
                    holder.nameTv?.text = ""
                }
                if (!TextUtils.isEmpty(bean?.driverMobile)) {
                    holder.phoneTv?.text = bean?.driverMobile
                } else {
                    holder.phoneTv?.text = ""
                }
                if (!TextUtils.isEmpty(bean?.applyTime)) {
                    holder.timeTv?.text = bean?.applyTime
                } else {
                    holder.timeTv?.text = ""
                }
                if (!TextUtils.isEmpty(bean?.vehiclePlateNumber)) {
                    holder.carNumberTv?.text = bean?.vehiclePlateNumber
                    // A plate containing 临 gets lin_car_number_bg; any other non-empty plate gets
                    // car_number_bg.
                    if (bean?.vehiclePlateNumber?.contains("临") == true) {
                        holder.carNumberTv?.setBackgroundResource(R.drawable.lin_car_number_bg)
                    } else {
                        holder.carNumberTv?.setBackgroundResource(R.drawable.car_number_bg)
                    }
                } else {
                    holder.carNumberTv?.text = ""
                }
            } else if (holder is EmptyViewHolder) {
                holder.textView?.text = "暂无申请"
                holder.imageView?.setImageResource(R.drawable.pic_qs_news)
            }
        }

        inner class ViewHolder(var view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            var nameTv: TextView? = null
            var phoneTv: TextView? = null
            var timeTv: TextView? = null
            var carNumberTv: TextView? = null

            init {
                nameTv = view.findViewById(R.id.nameTv)
                phoneTv = view.findViewById(R.id.phoneTv)
                timeTv = view.findViewById(R.id.timeTv)
                carNumberTv = view.findViewById(R.id.carNumberTv)
            }

        }

        inner class TopViewHolder(var view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

    }

    private fun receiveList() {
        var request = ReceiveApplyRequest(activity)
        request.setStartAndLimit(start, limit)
        request.setListener(object : BaseEngine.OnNetworkReqFinish{
            override fun onSuccess(json: String?, pRequest: Request<String>?) {
                // Responses that arrive after the activity is destroyed are dropped without
                // touching views.
                if (isDestory) {
                    return
                }
                // The spinner is stopped before parsing, so it ends even when the JSON is
                // malformed.
                finshLoadMoreOrRefresh(refreshLayout)
                try {
                    val lt = object : TypeToken<ListResponse<ApplyListBean>>(){}
                    val bean = Gson().fromJson(json, lt.type) as ListResponse<ApplyListBean>
                    if (bean.isSuccess) {
                        // This runs on refreshes too: a refresh sets start to 0, and success moves
                        // it to 10.
                        start += limit
                        if (isRefresh) {
                            dataList = bean.list as ArrayList<ApplyListBean>?
                        } else {
                            if (bean.list != null) {
                                dataList?.addAll(bean.list)
                            }
                        }
                        // A null or empty result becomes an empty list, so the adapter shows the
                        // empty view instead of nothing, and RESULT_OK is set for the caller.
                        if (dataList == null || dataList?.size == 0) {
                            dataList = ArrayList<ApplyListBean>()
                            setResult(Activity.RESULT_OK)
                        } else {
                            hintTv?.visibility = View.GONE
                        }
                        // With limit 10, a page of 10 enables load-more, while a page of 7 (or a
                        // null list) disables it.
                        refreshLayout.setEnableLoadMore(bean.list != null && bean.list.size >= limit)
                        adapter?.notifyDataSetChanged()
                    } else if (bean.isValidateSession) {
                        // When the session is invalid, the request is handed to SessionHelper and
                        // the list is left as it was.
                        SessionHelper.init(activity).updateSession(pRequest)
                    } else {
                        if (bean.needToast()) {
                            toastInfo(bean.errorMsg)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is only logged; dataList, start and the adapter stay
                    // unchanged.
                    e.printStackTrace()
                }
            }

            override fun onFail(error: VolleyError?) {
                if (isDestory) {
                    return
                }
                finshLoadMoreOrRefresh(refreshLayout)
                // A failed refresh had reset start to 0, so start is realigned to the rows still
                // shown. For example, with 20 rows on screen, start becomes 20 and the next
                // load-more follows them.
                if (isRefresh) {
                    start = dataList?.size ?: 0
                }
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }

        })
        request.fetchDataByNetwork()
    }

    // Ends whichever animation is running with no delay; it does nothing when the layout is null.
    private fun finshLoadMoreOrRefresh(refreshLayout: SmartRefreshLayout?) {
        if (refreshLayout != null) {
            if (refreshLayout!!.isLoading) {
                refreshLayout!!.finishLoadMore(0)
            }
            if (refreshLayout!!.isRefreshing) {
                refreshLayout!!.finishRefresh(0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the detail screen opened with code 100 triggers a full reload
        // starting at offset 0.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshLayout?.autoRefresh(200, 200, 1f)
        }
    }

}
