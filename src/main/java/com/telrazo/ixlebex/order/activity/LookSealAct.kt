/*
 * Shows a read-only list of scanned codes for one order: sample bags when type is 0, seals for any
 * other type. onCreate reads the mode, the order number and any details passed in the intent,
 * hides the scan and finish controls, sets one of two titles, and then calls query. query posts
 * the order number to the detail endpoint. On success it overwrites both details with the server's
 * values and calls setData, which either toasts when the chosen detail is missing or has num 0, or
 * appends one card from getItem1 to contentLv.
 */
package com.telrazo.ixlebex.order.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrazo.net.RopResultNew
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.wallet.bean.SampleAndSealBean
import com.telrazo.ixlebex.wallet.bean.SampleAndSealResultBean

class LookSealAct : BaseActivity() {
    /**
     * 0 selects the sample view and any other value selects the seal view, both for the title and
     * for which detail setData and getItem1 use.
     */
    var type = 0
    var data: SampleAndSealBean? = null
    var sampleDetail: SampleAndSealResultBean? = null
    var sealDetail: SampleAndSealResultBean? = null
    var orderNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_seal)
        type = intent.getIntExtra("type", 0)
        orderNumber = intent.getStringExtra("orderNumber")
        sampleDetail = intent.getParcelableExtra<SampleAndSealResultBean>("sampleDetail")
        sealDetail = intent.getParcelableExtra<SampleAndSealResultBean>("sealDetail")
        // The shared layout carries a scanning row and a finish button that this display-only
        // screen does not use.
        findViewById<LinearLayout>(R.id.scanLv).visibility = View.GONE
        findViewById<TextView>(R.id.finishTv).visibility = View.GONE
        if (type == 0) {
            findViewById<TextView>(R.id.titleTv).text = "取样详情"
        } else {
            findViewById<TextView>(R.id.titleTv).text = "封签详情"
        }
        findViewById<ImageView>(R.id.backIv).setOnClickListener(View.OnClickListener { v -> finish() })
        // Nothing is drawn from the intent extras; rendering waits for the response, which
        // replaces them.
        query()
    }

    /**
     * Each call appends another card to contentLv without clearing it, so calling it twice shows
     * two cards. The empty case is decided by num, not by the list: a detail with num 0 only
     * toasts, even if its list has entries.
     */
    fun setData() {
        if (type == 0) {
            if (sampleDetail == null || sampleDetail!!.num == 0) {
                toastInfo("您未扫描取样袋")
            } else {
                if (sampleDetail != null) {
                    findViewById<LinearLayout>(R.id.contentLv).addView(getItem1(0))
                }
            }
        } else {
            if (sealDetail == null || sealDetail!!.num == 0) {
                toastInfo("您未扫描封签")
            } else {
                if (sealDetail != null) {
                    findViewById<LinearLayout>(R.id.contentLv).addView(getItem1(1))
                }
            }
        }
    }

    /**
     * Builds one unattached 15sp row in the secondary text colour; the caller adds it to a
     * container.
     */
    fun getText(str: String): TextView {
        val tv = TextView(this)
        tv.text = str
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tv.setTextColor(resources!!.getColor(R.color.secondary_txt_color))
        return tv
    }

    /**
     * The parameter shadows the field of the same name, so the card follows the argument, not the
     * screen's type. For samples the header counts list entries, so 3 entries show 3. For seals it
     * shows sealDetail.num, which can differ from the number of rows listed.
     */
    private fun getItem1(type: Int = 0): View {
        val inflater = LayoutInflater.from(this)
        // Inflated with no parent, so the card gets its layout params only when setData adds it to
        // contentLv.
        val v = inflater.inflate(R.layout.item_seal1, null)
        val labelIv = v.findViewById<ImageView>(R.id.labelIv)
        val nameTv = v.findViewById<TextView>(R.id.nameTv)
        val itemLv = v.findViewById<LinearLayout>(R.id.itemLv)
        if (type == 0) {
            labelIv.setImageResource(R.drawable.seal_tab1)
            val size = sampleDetail?.qrCodeScanList?.size?:0
            nameTv.text = "取样袋（" + size + "个）"
            for (i in 0 until size) {
                // A null entry or field becomes an empty string, so the row still appears, holding
                // only the two tabs.
                val name =sampleDetail?.qrCodeScanList?.get(i)?.name ?:""
                val code = sampleDetail?.qrCodeScanList?.get(i)?.code ?:""
                itemLv.addView(getText("$name\t\t$code"))
            }
        } else {
            labelIv.setImageResource(R.drawable.seal_tab2)
            nameTv.text = "封签（" + sealDetail?.num + "个）"
            val size =sealDetail?.qrCodeScanList?.size?:0
            for (i in 0 until size) {
                val name = sealDetail?.qrCodeScanList?.get(i)?.name ?:""
                val code = sealDetail?.qrCodeScanList?.get(i)?.code ?:""
                // Every seal row except the last ends in a newline, which leaves a blank gap
                // between rows; sample rows have no such gap.
                if(i==size-1){
                    itemLv.addView(getText("$name\t\t$code"))
                }else{
                    itemLv.addView(getText("$name\t\t$code\n"))
                }
            }
        }
        return v
    }

    /**
     * Transport errors dismiss the loader and toast errMsg. The success callback receives the raw
     * response string and parses it itself.
     */
    fun query() {
        val map = HashMap<String, String>()
        map["orderNumber"] = orderNumber ?: ""
        showLoadingDialog()
        RequestUtil.getInstance("http://api.example/").request2(RequestUtil.getInstance().commonParams(map, this),
                {
                    dismissLoadingDialog()
                    toastInfo(it.errMsg)

                },{
            dismissLoadingDialog()
            // The anonymous TypeToken keeps the generic argument, so Gson builds a
            // SampleAndSealBean for data rather than a plain map.
            val bean = Gson().fromJson<RopResultNew<SampleAndSealBean>>(it,
                    object : TypeToken<RopResultNew<SampleAndSealBean>>() {
                    }.type)
            if (bean.isSuccess) {
                data = bean.data
                // If data is null, both details become null, and setData then shows the
                // not-scanned toast for the current mode.
                sampleDetail = data?.sampleDetail
                sealDetail = data?.sealDetail
                setData()
            } else if (bean.isValid) {
                toLogin()
            } else {
                toastInfo(bean.message)
            }

        },"driver-service/sealsample/detail")
    }
}
