/*
 * Shows a pull-to-refresh list of authorisation records fetched from the server, and opens a
 * detail screen for a tapped record. onCreate wires up the list and the refresh layout, then
 * refresh() starts the refresh animation, whose listener runs queryList(). A successful response
 * replaces dataList and notifies the adapter. The adapter reads dataList directly to choose
 * between one empty-state row and one row per record. Coming back from the detail screen with
 * RESULT_OK under requestCode starts the same refresh cycle again.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.bean.AuthListBean
import com.telrazo.ixlebex.request.RequestUtil

import kotlinx.android.synthetic.main.act_warrant_manager.*

class WarrantManagerAct : BaseActivity() {
    // Null until the first successful query. The adapter treats null as zero rows and an empty
    // list as a single empty-state row.
    var dataList: ArrayList<AuthListBean.AuthDetail>? = null

    var adapter: WarrantManagerAct.Adapter? = null

    // Passed to startActivityForResult for the detail screen and checked again in
    // onActivityResult, so both sides stay in step because both read this field.
    var requestCode = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBar()
        setContentView(R.layout.act_warrant_manager)

        adapter = Adapter()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        backIv.setOnClickListener { finish() }
        header.setFinishDuration(100)
        smartRefreshLv.setReboundDuration(1000)
        smartRefreshLv.setEnableLoadMore(false)
        smartRefreshLv.setEnableRefresh(true)
        smartRefreshLv.setEnableOverScrollBounce(false)
        // This listener is the only path to queryList, so every refresh() ends in a fetch.
        smartRefreshLv.setOnRefreshListener { queryList() }

        // Loads the list on first open by simulating a pull.
        refresh()
    }

    fun refresh() {
        // Starts the refresh animation after a 400 ms delay, and the listener set in onCreate then
        // sends the actual request.
        smartRefreshLv.autoRefresh(400, 400, 1f)
    }

    // Builds the request from the method name plus the shared common parameters. The error
    // callback and the finally block both call finishRefresh, so the spinner stops on every
    // outcome.
    private fun queryList() {

        val map = hashMapOf<String, String>()
        map.put("method", "userauththreeparty.query.list")

        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this), this,
                {
                    toastInfo(it.errMsg)
                    smartRefreshLv.finishRefresh()
                },
                { responseString ->
                    try {
                        // A session-expired response sends the user to login, and other failures
                        // show errorMsg only when needToast allows. In those cases dataList keeps
                        // its previous contents.
                        Gson().fromJson(responseString, AuthListBean::class.java).apply {
                            if (isSuccess()) {
                                dataList = auths
                                adapter?.notifyDataSetChanged()
                            } else if (isValidateSession()) {
                                toLogin()
                            } else if (needToast()) {
                                toastInfo(errorMsg)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Malformed JSON is logged and reported with a generic toast instead of
                        // breaking the callback.
                        e.printStackTrace()
                        toastInfo("查询列表失败")
                    } finally {
                        smartRefreshLv.finishRefresh()
                    }
                }
                , false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the detail screen with RESULT_OK reload the list, so a cancelled
        // return leaves it unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            refresh()
        }

    }


    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type 1 marks the empty state for both null and empty dataList. However,
         * getItemCount returns 0 for null, so the empty view appears only for an empty list.
         */
        override fun getItemViewType(position: Int): Int {
            if (dataList == null || dataList?.size == 0) {
                return 1
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val view = LayoutInflater.from(this@WarrantManagerAct).inflate(R.layout.view_car_group_empty, null)
                // The empty view fills the whole list area, unlike record rows, which wrap their
                // content.
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                return EmptyViewHolder(view)
            } else {

                val view = LayoutInflater.from(this@WarrantManagerAct).inflate(R.layout.item_warrant_manager, null)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

                return ViewHolder(view)
            }
        }

        /**
         * Examples: null gives 0 rows, an empty list gives 1 empty-state row, and three records
         * give 3 rows.
         */
        override fun getItemCount(): Int {
            if (dataList == null) return 0
            if (dataList?.size == 0) return 1
            return dataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is EmptyViewHolder) {
                holder.imageView.setImageResource(R.drawable.pic_qs_wsj)
            } else if (holder is ViewHolder) {
                // Captured at bind time so the click opens the record shown at this position.
                val item = dataList?.get(position)
                holder.view?.setOnClickListener {
                    // 进入详情
                    val intent = Intent(this@WarrantManagerAct, WarrantDetailAct::class.java);
                    intent.putExtra("auth", item)
                    // Started for a result so that onActivityResult can reload the list when the
                    // detail screen reports RESULT_OK.
                    startActivityForResult(intent, requestCode)
                }
                // Missing or empty names and times are written as blank text, so a recycled row
                // never shows the previous record's values.
                if (!TextUtils.isEmpty(item?.authName)) {
                    holder.nameTv?.text = item?.authName ?: ""
                } else {
                    holder.nameTv?.text = ""
                }
                if (!TextUtils.isEmpty(item?.authTimeString)) {
                    holder.timeTv?.text = item?.authTimeString ?: ""
                } else {
                    holder.timeTv?.text = ""
                }
            }
        }

        /**
         * Looks up the row's text views once when the holder is created, and keeps the root view
         * for the click listener.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var nameTv: TextView? = null
            var timeTv: TextView? = null
            var view: View? = null

            init {
                this.view = view;
                nameTv = view.findViewById(R.id.productNameTv)
                timeTv = view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv)
            }
        }

    }
}
