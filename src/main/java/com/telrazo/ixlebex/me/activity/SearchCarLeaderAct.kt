/*
 * Lets the user search fleet captains by name or phone number and lists the matches. Pressing the
 * search key strips all spaces from the input and passes the text to search. search sends the
 * request, parses the reply into dataList and tells the inner Adapter to redraw. The Adapter reads
 * dataList directly: it shows nothing before the first result, a single placeholder when the
 * result is empty, and one tappable row per captain otherwise. Tapping a row opens the detail
 * screen, and an OK result from there makes this screen report OK and repeat the last successful
 * search.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.ListResponse
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.me.bean.SearchCarLeaderBean
import com.telrazo.ixlebex.me.request.SearchCarLeaderRequest
import com.telrazo.ixlebex.util.SessionHelper
import kotlinx.android.synthetic.main.act_search_car_leader.*

class SearchCarLeaderAct : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    // Null until the first successful search. After that it is never null, because a reply without
    // a list is replaced by an empty one. The Adapter derives both its item count and its view
    // type from this field.
    var dataList: ArrayList<SearchCarLeaderBean>? = null
    var adapter: Adapter? = null
    // Keyword of the search whose results are currently listed.
    private var lastKeyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_search_car_leader)

        et_search.hint = "车队长姓名 / 手机号"
        et_search.setOnEditorActionListener(this)
        et_search.requestFocus()

        tv_cancel.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (v == tv_cancel) {
            finish()
        }
    }

    // Acts only on the search key, yet returns true for every action, so all editor actions are
    // reported as consumed.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val search = et_search.text.toString()
            // Removes every space, not only those at the ends, so " Li  Wei " becomes "LiWei". If
            // nothing is left, a toast is shown and no request is sent.
            val realSearch = search.trim().replace(" ","")
            if (TextUtils.isEmpty(realSearch)) {
                this@SearchCarLeaderAct.toastInfo("请输入搜索条件！")
                return true
            }
            search(realSearch)

            if (softKeyIsOpen()) {
                closeSoftKey()
            }
        }
        return true
    }

    /**
     * 搜索车队长
     */
    fun search(keyword: String) {
        // The loading dialog shown here is dismissed in both callbacks, unless the activity has
        // already been destroyed by then.
        showLoadingDialog("请稍后", false)
        val request = SearchCarLeaderRequest(activity)
        request.setParams(keyword)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                // Replies that arrive after the activity is destroyed are dropped before any
                // dialog or view is touched.
                if (isDestory)
                    return
                dismissLoadingDialog()
                try {
                    val types = object : TypeToken<ListResponse<SearchCarLeaderBean>>() {}.type
                    val result = Gson().fromJson<ListResponse<SearchCarLeaderBean>>(response, types)
                    if (result.isSuccess) {
                        // The keyword is recorded only on success, so a failed search leaves the
                        // previous keyword in place for the refresh in onActivityResult.
                        lastKeyword = keyword
                        dataList = result.list as ArrayList<SearchCarLeaderBean>?
                        if (dataList == null) {
                            dataList = ArrayList()
                        }
                        // hintTv is shown only when at least one captain came back. With an empty
                        // list it is hidden and the Adapter shows its placeholder instead.
                        if (dataList != null && dataList!!.size > 0) {
                            hintTv.visibility = View.VISIBLE
                        } else {
                            hintTv.visibility = View.GONE
                        }
                        adapter?.notifyDataSetChanged()
                    } else if (result.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (result.needToast()) {
                        this@SearchCarLeaderAct.toastInfo(result.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    this@SearchCarLeaderAct.toastInfo("查询失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory)
                    return
                dismissLoadingDialog()
                this@SearchCarLeaderAct.toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 matches the one used when a row opens the detail screen. On OK the result is
        // passed on to this screen's caller and the query behind the current list is run again to
        // refresh the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this@SearchCarLeaderAct.setResult(Activity.RESULT_OK)
            val search = et_search.text.toString()
            val realSearch = search.trim().replace(" ","")
            // The keyword of the listed results is preferred over the box text, which may have
            // been edited without a search. The box text is used only if no search has succeeded
            // yet.
            search(lastKeyword ?: realSearch)
        }
    }

    // Reads the activity's dataList on every call, so calling notifyDataSetChanged after dataList
    // is replaced is enough to redraw.
    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // Type 1 is the empty-result placeholder and type 0 a captain row. With an empty list,
            // the single item reported by getItemCount is the placeholder.
            if (dataList != null && dataList!!.size == 0)
                return 1
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder
            if (viewType == 1) {
                var view = LayoutInflater.from(this@SearchCarLeaderAct).inflate(R.layout.view_car_group_empty, null)
                // The placeholder fills the list. Params are set by hand
                // because the view is inflated without a parent.
                var lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.layoutParams = lp
                holder = EmptyViewHolder(view)
            } else {
                var view = LayoutInflater.from(this@SearchCarLeaderAct).inflate(R.layout.item_search_car_leader, null)
                // Rows span the width and size to their content.
                var lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutParams = lp
                holder = ViewHolder(view)
            }
            return holder
        }

        override fun getItemCount(): Int {
            if (dataList == null)
                return 0
            // Example: a null list gives 0 items, an empty list gives 1 (the placeholder), and
            // three captains give 3.
            return if (dataList!!.size == 0) 1 else dataList!!.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                val bean = if (dataList != null) dataList!!.get(position) else null

                // Sends this row's bean to the detail screen under "driverCaptain" with request
                // code 100, the code onActivityResult checks for.
                holder.view?.setOnClickListener {
                    val intent = Intent(this@SearchCarLeaderAct, ApplyCarLeaderDetailAct::class.java)
                    intent.putExtra("driverCaptain", bean)
                    startActivityForResult(intent, 100)
                }

                if (!TextUtils.isEmpty(bean?.driverCaptainName)) {
                    holder.nameTv?.text = bean?.driverCaptainName
                } else {
                    holder.nameTv?.text = ""
                }

                if (!TextUtils.isEmpty(bean?.driverCaptainMobile)) {
                    holder.phoneTv?.text = bean?.driverCaptainMobile
                } else {
                    holder.phoneTv?.text = ""
                }

                // all takes precedence over the count. If all is set, the joined-all text is
                // shown; a count of 0 shows nothing; any other count, for example 2, reads as
                // having joined 2 vehicles.
                if (bean != null && bean.all) {
                    holder.carCountTv?.text = "已加入所有车辆"
                } else if (bean != null && bean.vehicleCount == 0) {
                    holder.carCountTv?.text = ""
                } else {
                    holder.carCountTv?.text = "我已加入${bean?.vehicleCount}辆车"
                }
            } else if (holder is EmptyViewHolder) {
                holder.imageView.setImageResource(R.drawable.pic_qs_car_leader)
                holder.textView.text = "暂无车队长信息"
            }
        }

        /**
         * Looks up the three text views once, when the holder is created, so binding a row does
         * not search its view tree again.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var view: View? = view
            var nameTv: TextView? = view.findViewById(R.id.nameTv)
            var phoneTv: TextView? = view.findViewById(R.id.phoneTv)
            var carCountTv: TextView? = view.findViewById(R.id.carCountTv)
        }
    }
}
