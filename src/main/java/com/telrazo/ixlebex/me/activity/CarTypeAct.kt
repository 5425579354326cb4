/*
 * Shows a pull-to-refresh list of car types fetched from the server and hands the one the user
 * picks back to the calling activity. onCreate installs a title bar with a "完成" button, makes
 * every refresh run queryCarType, attaches CarTypeAdapter and then starts an automatic refresh. A
 * successful response replaces carTypeList and redraws the list. Tapping a row flags that bean as
 * selected and copies its type and description into selectCarType and selectCarTypeDesc. When the
 * title button event reaches the @Subscribe handler, those two fields go into the result intent
 * and the activity finishes.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.CarTypeListBean
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.view.EmptyView

import kotlinx.android.synthetic.main.act_car_type.*

class CarTypeAct : BaseActivity() {

    var adapter: CarTypeAdapter? = null;
    // Null until the first successful response. The adapter shows no rows for null and a single
    // placeholder row for an empty list.
    var carTypeList: List<CarTypeListBean.CarTypeBean>? = null;
    // Set only by a row click. While it is null or empty, the "完成" button does nothing.
    var selectCarType: String? = null;
    var selectCarTypeDesc: String? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_car_type)

        setStatusBar()

        // titleEvent matches this button's name, so the two strings must stay identical.
        supportFragmentManager.beginTransaction().replace(
                R.id.titleFrameLaout,
                TitleFragment.build(
                        "车辆类型",
                        true,
                        TitleFragment.TitleButton("完成", R.color.secondary_txt_color)
                )
        ).commit()

        header.setFinishDuration(100)

        smartRefreshLayout.setReboundDuration(1000)


        // The query sends no paging parameters, so only pull-down refresh is enabled.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableRefresh(true)
        footer.setFinishDuration(0)

        // Every refresh, including the automatic one started by refresh(), goes through
        // queryCarType.
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                queryCarType()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CarTypeAdapter()
        recyclerView.adapter = adapter

        // Runs last, so the adapter is already attached when the first response arrives.
        refresh()
    }

    fun refresh() {
        // Opens the header programmatically, which fires the refresh listener and therefore the
        // query.
        smartRefreshLayout.autoRefresh(400, 400, 1f)
    }

    @Subscribe
    fun titleEvent(btn: TitleFragment.TitleButton) {
        if (btn.name == "完成") {
            // Without a selection the activity stays open and sets no result.
            if (selectCarType.isNullOrEmpty()) {
                return;
            }
            val intent = Intent()
            intent.putExtra("carType", selectCarType);
            intent.putExtra("carTypeDesc", selectCarTypeDesc);
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun queryCarType() {
        val map = hashMapOf<String, String>()
        // The API method name is the only request-specific entry. The call uses the
        // "sjbAll/router" route and shows no loading dialog.
        map["method"] = "driver.query.cartype.list"

        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this),
                this,
                success = {
                    smartRefreshLayout.finishRefresh()
                    val searchListBean = Gson().fromJson(it, CarTypeListBean::class.java)
                    if (searchListBean.isSuccess()) {
                        // Replacing the list discards the old beans' selection flags, but
                        // selectCarType and selectCarTypeDesc keep the last picked values.
                        carTypeList = searchListBean.typeList;
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged();
                        }
                    } else if (searchListBean.isValidateSession()) {
                        // The server reported an invalid session, so the user is sent to log in
                        // instead of seeing an error toast.
                        toLogin()
                    } else {
                        toastInfo(searchListBean.getErrorMsg())
                    }
                },
                errorResponse = {
                    smartRefreshLayout.finishRefresh()
                    toastInfo(it.errMsg)

                },
                isShowDialog = false,
                router = "sjbAll/router"

        )
    }

    // Rows are drawn straight from the outer activity's carTypeList, so the adapter keeps no data
    // of its own.
    inner class CarTypeAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 1: empty placeholder view, 2: car type item
        override fun getItemViewType(position: Int): Int {
            // An empty list yields view type 1 for its only row. For example, three beans give
            // three rows of type 2, and an empty list gives one placeholder row.
            if (carTypeList == null || carTypeList?.size == 0) {
                return 1;
            }
            return 2;
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var itemViewHolder: RecyclerView.ViewHolder
            if (viewType == 1) {
                itemViewHolder = EmptyViewHolder(EmptyView.build(this@CarTypeAct))
            } else {
                // Inflated without a parent, so full-width, 52dp-tall layout params are set by
                // hand.
                var view = LayoutInflater.from(this@CarTypeAct).inflate(R.layout.item_car_type, null)
                var layoutParam = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        DimenTool.dip2px(this@CarTypeAct, 52f))
                view.layoutParams = layoutParam
                itemViewHolder = CarTypeViewHolder(view)

            }
            return itemViewHolder;
        }

        override fun getItemCount(): Int {
            // Null returns no rows, so no placeholder appears before the first response.
            if (carTypeList == null) {
                return 0;
            }
            if (carTypeList != null && carTypeList!!.size == 0) {
                return 1;
            }
            return carTypeList?.size ?: 0;
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is EmptyViewHolder) {
                (holder.itemView as EmptyView).setbackground(R.color.white)
                (holder.itemView as EmptyView).setHint("暂无可选车型")
                (holder.itemView as EmptyView).setImage(R.drawable.pic_qs_cl)
            } else if (holder is CarTypeViewHolder) {
                // The position indexes the list directly. This is valid because type 2 rows exist
                // only when the row count equals the list size.
                val carTypeBean: CarTypeListBean.CarTypeBean? = carTypeList?.get(position);
                holder.nameTv?.setText(carTypeBean?.typeDesc ?: "");
                // An unselected or null bean hides the tick and uses the secondary text color. A
                // selected bean shows the tick and uses the normal color.
                if (carTypeBean == null || !carTypeBean.isSelect) {
                    holder.selectIv?.visibility = View.GONE;
                    // getColor with a Theme argument exists only from API 23, so older versions
                    // use the deprecated overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.nameTv?.setTextColor(resources.getColor(R.color.secondary_txt_color, null));
                    } else {
                        holder.nameTv?.setTextColor(resources.getColor(R.color.secondary_txt_color))
                    }
                } else {
                    holder.selectIv?.visibility = View.VISIBLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.nameTv?.setTextColor(resources.getColor(R.color.normal_txt_color, null));
                    } else {
                        holder.nameTv?.setTextColor(resources.getColor(R.color.normal_txt_color))
                    }
                }

                // The listener captures this bind's position and bean. Clicking a row that is
                // already selected changes nothing.
                holder.view?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (carTypeBean == null || carTypeBean.isSelect) {
                            return;
                        }
                        // Flags the clicked row and clears every other row. With three rows,
                        // clicking row 1 sets row 1 true, rows 0 and 2 false, and stores row 1's
                        // type and description.
                        for (i in 0..(carTypeList?.size ?: 0) - 1) {
                            if (i == position) {
                                carTypeBean.isSelect = true;
                                selectCarType = carTypeBean.type;
                                selectCarTypeDesc = carTypeBean.typeDesc;
                            } else {
                                carTypeList?.get(i)?.isSelect = false;
                            }
                        }
                        // Redraws the whole list because both the old and the new selected rows
                        // change appearance.
                        adapter?.notifyDataSetChanged();
                    }
                });
            }
        }


        /**
         * Caches the row view and its name and tick children, all kept nullable.
         */
        inner class CarTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var view: View? = null;
            var nameTv: TextView? = null;
            var selectIv: ImageView? = null;

            init {
                this.view = view;
                nameTv = view?.findViewById<TextView>(R.id.carTypeNameTv);
                selectIv = view?.findViewById<ImageView>(R.id.selectIv);
            }
        }

    }
}
