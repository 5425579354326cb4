/*
 * Shows the goods lists reached by scanning a fleet-captain QR code, in two tabs: company goods
 * and broker goods. onCreate builds the screen and calls search(1); its response either reveals
 * the tab pager or, when the user has not joined the fleet, switches to an empty panel and calls
 * queryCarLeader. If type 1 returns no items, search(2) runs next, and that response picks the
 * starting tab. Tab clicks and page swipes both go through selectCmy and selectJjr, which keep the
 * tab styling and the ViewPager page in step.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrazo.net.RopResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.ChannelStock
import com.telrazo.ixlebex.me.bean.QrcodeCarLeaderBean
import com.telrazo.ixlebex.me.frg.ScanCarLeaderGoodsFrg
import com.telrazo.ixlebex.me.request.QueryCarLeaderByQrcodeRequest
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.util.SessionHelper
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest

/**
 * 扫码 车队货源列表
 */
class ScanCarLeaderGoodsAct : BaseActivity() {


    /**
     * Rebuilt on every successful search response, so each one gives the ViewPager a fresh adapter
     * and fresh fragments.
     */
    private var viewPagerAdapter: MyPagerAdapter? = null
    var titleList = ArrayList<String>()
    /**
     * Overwritten in onCreate by the "contents" intent extra, which can be null. It is sent as the
     * qrcode parameter and passed on to each page fragment.
     */
    var qrcodeContent: String? = ""
    /**
     * Set only from onPageSelected, so it holds the index of the last page the ViewPager reported
     * as selected.
     */
    var currentTab = 0  //0:企业货源  1:经纪人货源
    /**
     * Stays null until queryCarLeader succeeds; the apply button does nothing before then.
     */
    var driverCaptain: QrcodeCarLeaderBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_scan_car_leader_goods_list)

        // The title fragment is created with a search button, but this activity does not handle
        // that button.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, TitleFragment.build("货源列表", true, TitleFragment.TitleButton(R.drawable.nav_search, "搜索"))).commit()

        // This must be read before search(1) below, because getParams sends it as the qrcode.
        qrcodeContent = intent.getStringExtra("contents")

        // The order matters: index 0 is the company tab and index 1 the broker tab. The pager
        // count and titles come from this list.
        titleList.add("企业货源")
        titleList.add("经纪人货源")

        // Opens the apply screen with the loaded captain bean. It works only after queryCarLeader
        // has filled driverCaptain.
        findViewById<TextView>(R.id.applyTv).setOnClickListener {
            if (null == driverCaptain) return@setOnClickListener
            val intent = Intent(activity, ApplyCarLeaderDetailAct::class.java)
            intent.putExtra("isScan", true)
            intent.putExtra("driverCaptain", driverCaptain)
            startActivityForResult(intent, 100)
        }

        findViewById<TextView>(R.id.cmyTv).setOnClickListener {
            selectCmy()
        }
        findViewById<TextView>(R.id.jjrTv).setOnClickListener {
            selectJjr()
        }

        // Swipes reach the same selectors as tab clicks. Those selectors call setCurrentItem
        // again, but their isSelected guard stops the loop.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentTab = position
                if (currentTab == 0) {
                    selectCmy()
                } else {
                    selectJjr()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Starts with the company query (type 1); the response may chain on to type 2.
        search(1)
    }


    /**
     * The whole body is skipped if this tab is already selected. The selected flags are set before
     * setCurrentItem, so when that call fires onPageSelected, which calls back here, the guard
     * returns at once. The active tab gets bold 17dp text and the other gets regular 15dp text.
     */
    fun selectCmy() {
        if (!findViewById<TextView>(R.id.cmyTv).isSelected) {
            findViewById<TextView>(R.id.cmyTv).isSelected = true
            findViewById<TextView>(R.id.jjrTv).isSelected = false

            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, true)

            findViewById<TextView>(R.id.cmyTv).setTextColor(resources.getColor(R.color.normal_txt_color))
            findViewById<TextView>(R.id.cmyTv).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.cmyTv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)

            findViewById<TextView>(R.id.jjrTv).setTextColor(resources.getColor(R.color.secondary_txt_color))
            findViewById<TextView>(R.id.jjrTv).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.jjrTv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }

    /**
     * Mirror of selectCmy for page 1 (broker goods), with the same re-entry guard.
     */
    fun selectJjr() {
        if (!findViewById<TextView>(R.id.jjrTv).isSelected) {
            findViewById<TextView>(R.id.jjrTv).isSelected = true
            findViewById<TextView>(R.id.cmyTv).isSelected = false

            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, true)

            findViewById<TextView>(R.id.jjrTv).setTextColor(resources.getColor(R.color.normal_txt_color))
            findViewById<TextView>(R.id.jjrTv).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.jjrTv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)

            findViewById<TextView>(R.id.cmyTv).setTextColor(resources.getColor(R.color.secondary_txt_color))
            findViewById<TextView>(R.id.cmyTv).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.cmyTv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }


    /**
     * Sends a signed POST for the first page (start 0, limit 10) of goods for the scanned QR code.
     * type becomes captainStockQueryType: 1 for company goods, 2 for broker goods. The same type
     * is captured by the success listener so it can tell the two responses apart.
     */
    private fun search(type: Int) {
        showLoadingDialog("请稍后", false)
        var requestQueue: RequestQueue = BaseVolley.getRequestQueue(activity)
        val request = object : RopStringRequest(Request.Method.POST, HttpTool.WE_CHAT_URL, requestOkListener(type), requestErrorListener(), ClientInfo.build(activity)) {
            override fun updateUserSession(): String {
                return userInfo!!.sessionID
            }

            override fun getParams(): Map<String, String> {
                val map = getSysParams("stock.list.querybyqrcode", "1.0", HttpTool.APP_CODE)
                map.put("qrcode", qrcodeContent)
                map.put("session", updateUserSession())
                map.put("start", "0")
                map.put("limit", "10")
                map.put("captainStockQueryType", type.toString())
                // Signing must come last, after every parameter, including session, has been put
                // into the map.
                sign(map, HttpTool.APP_SECRET)
                return map
            }
        }
        // Waits 5000 ms per attempt and makes no retries, so a timeout goes straight to the error
        // listener.
        request.retryPolicy = DefaultRetryPolicy(5000, 0, 1f)
        request.setTag(this)
        requestQueue.add(request)
    }

    /**
     * Decides only the visibility and the starting tab. The listed items are not shown here; the
     * pager fragments are built from the QR code and a type.
     */
    private fun requestOkListener(type: Int): @JvmSuppressWildcards StringRequest.MyListener<String> {
        return object : StringRequest.MyListener<String>() {
            override fun onResponse(response: String, request: Request<String>) {
                // Once the activity is destroyed the response is dropped, so no views are touched.
                if (isDestory) return
                dismissLoadingDialog()

                try {
                    val goodsLast = Gson().fromJson(response, GoodsInfoLast::class.java)
                    if (goodsLast.isSuccess) {
                        findViewById<Group>(R.id.groupLv).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.tabLv).visibility = View.VISIBLE
                        findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE

                        // A new adapter is set even on the chained type-2 response, which replaces
                        // the pages created for type 1.
                        viewPagerAdapter = MyPagerAdapter(supportFragmentManager)
                        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter

                        if (type == 1) {//企业货源
                            // With company goods present the pager opens on tab 0. If the list is
                            // null or empty, the broker query runs; it shows the loading dialog
                            // again and its response chooses the tab.
                            if (goodsLast.list != null && goodsLast.list!!.size > 0) {
                                findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                            } else {//查询经纪人货源
                                search(2)
                            }
                        } else {//经纪人货源
                            // Reached only after type 1 came back empty. It shows tab 1 if brokers
                            // have goods and otherwise falls back to tab 0.
                            if (goodsLast.list != null && goodsLast.list!!.size > 0) {
                                findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                            } else {
                                findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                            }
                        }
                    } else if (goodsLast.isValidateSession) {
                        // When the session is invalid, the failed request is handed to
                        // SessionHelper.
                        SessionHelper.init(activity).updateSession(request)
                    } else {
                        // This sub-error code means the user has not joined the captain's fleet.
                        // The tabs and pager are hidden, the join panel is shown, and the
                        // captain's details are fetched to fill it.
                        if ("isv.stock-list-querybyqrcode-service-error:DRIVER_CAPTAIN_WAIT_JOIN" == goodsLast.subErrorCode) {//未加入车队
                            findViewById<Group>(R.id.groupLv).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.tabLv).visibility = View.GONE
                            findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
                            queryCarLeader(qrcodeContent ?: "")
                        } else {
                            if (goodsLast.needToast()) {
                                toastInfo(goodsLast.errorMsg)
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    toastInfo("解析失败")
                }
            }
        }
    }

    /**
     * Clears the loading dialog and shows one of two toasts. It tells a timeout apart from other
     * failures by comparing the error's toString text with the TimeoutError class name.
     */
    private fun requestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                if (isDestory) return
                dismissLoadingDialog()
                if (error.toString() == "com.android.volley.error.TimeoutError") {
                    toastInfo("请求超时,请稍后重试")
                } else {
                    toastInfo("网络不佳,请稍后重试")
                }
            }
        }
    }

    //查询车队信息
    fun queryCarLeader(keyword: String) {
        // Looks up the fleet captain by the scanned QR code content, which is an empty string if
        // the intent gave none.
        val request = QueryCarLeaderByQrcodeRequest(activity)
        request.setParams(keyword)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(result: String, request: Request<String>) {
                if (isDestory) return

                try {
                    val qrcodeBean = Gson().fromJson(result, QrcodeCarLeaderBean::class.java)
                    if (qrcodeBean.isSuccess) {
                        // Stored so the apply button can pass this bean on.
                        driverCaptain = qrcodeBean

                        var str = "您未加入\n" + qrcodeBean.driverCaptainName + "(" + qrcodeBean.driverCaptainMobile + ")的车队"
                        val spNumTypeface = SpannableString(str)
                        // The span runs from index 4 up to length − 4. With name "A" and mobile
                        // "1", str is "您未加入\nA(1)的车队" (length 12), so indices 4–7 ("\nA(1") turn
                        // #333333. The closing ")" and "的车队" keep the default color.
                        spNumTypeface.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 4, str.length - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        findViewById<TextView>(R.id.emptyTv).text = spNumTypeface

                    } else if (qrcodeBean.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else {
                        if (qrcodeBean.needToast()) {
                            toastInfo(qrcodeBean.errorMsg)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    toastInfo("查询失败！")
                }
            }

            override fun onFail(error: VolleyError) {
                if (isDestory) return
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }

        })
        request.fetchDataByNetwork()
    }


    /**
     * Response shape for the goods query: RopResult plus the item list. Only whether the list is
     * null or empty is checked.
     */
    private class GoodsInfoLast : RopResult() {
        var list: List<ChannelStock>? = null
    }


    /**
     * Inner class, so it reads qrcodeContent and titleList from the activity on each call.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // The page index is shifted by one to match captainStockQueryType: page 0 uses 1
            // (company) and page 1 uses 2 (broker).
            return ScanCarLeaderGoodsFrg.build(qrcodeContent ?: "", position + 1)
        }

        override fun getCount(): Int {
            return titleList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        /**
         * Reporting every page as changed makes the ViewPager rebuild its pages whenever the
         * adapter's data set is invalidated.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }

}
