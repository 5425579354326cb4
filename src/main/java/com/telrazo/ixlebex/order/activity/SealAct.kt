/*
 * Shows, checks and saves the sample-bag and seal QR codes collected for one order. onCreate reads
 * the order number, any already scanned details and their content strings from the launching
 * intent, then query() fetches the order's server record. setData() uses that record to work out
 * which parts are already uploaded, adds a card for each part scanned in this screen, and may
 * offer to save. The scan row opens ScanSealAct with request code 100, and onActivityResult merges
 * what it returns into fields that are still empty before running setData() again. saveInfo()
 * posts the order number plus any non-empty content strings and finishes the screen on success.
 */
package com.telrazo.ixlebex.order.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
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
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.wallet.bean.SampleAndSealBean
import com.telrazo.ixlebex.wallet.bean.SampleAndSealResultBean

/**
 * Handles clicks on the finish text and the scan row itself; the back icon uses its own listener,
 * which asks before leaving without saving.
 */
class SealAct : BaseActivity(), View.OnClickListener {

    /**
     * 0 selects the sample-bag side and any other value the seal side, in setData, in the
     * scan-launch branches and for the card that setData adds; the scanner's result overwrites it.
     */
    var type: Int = 0
    /**
     * Stays true until a server record shows scanned codes for at least one part; while true, the
     * scan row opens the scanner without the per-side duplicate checks.
     */
    private var isAllNotUpload: Boolean = true
    /**
     * Both default to true, so until query() answers, neither part counts as uploaded.
     */
    private var sampleNotUpload: Boolean = true
    private var sealNotUpload: Boolean = true

    /**
     * A non-null value means that part was scanned locally and has a card; the card's delete icon
     * sets it back to null.
     */
    private var sampleDetail: SampleAndSealResultBean? = null
    private var sealDetail: SampleAndSealResultBean? = null
    /**
     * Kept so that setData does not add a second card while the current one is still attached to
     * the container.
     */
    private var sampleCard: View? = null
    private var sealCard: View? = null
    /**
     * Sent by saveInfo; delete sets them to "", which saveInfo skips and which onActivityResult
     * refills because TextUtils.isEmpty counts "" as empty.
     */
    private var sampleContent: String? = null
    private var sealContent: String? = null

    var orderNumber: String? = null
    /**
     * Server record from query(); only setData reads it.
     */
    var data: SampleAndSealBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_seal)
        // A missing extra gives 0, so the screen starts on the sample-bag side.
        type = intent.getIntExtra("type", 0)
        orderNumber = intent.getStringExtra("orderNumber")
        sampleDetail = intent.getParcelableExtra<SampleAndSealResultBean>("sampleDetail")
        sealDetail = intent.getParcelableExtra<SampleAndSealResultBean>("sealDetail")
        sampleContent = intent.getStringExtra("sampleContent")
        sealContent = intent.getStringExtra("sealContent")
        findViewById<TextView>(R.id.scanTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.finishTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.finishTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scanLv).setOnClickListener(this)
        // Only the positive button finishes, and nothing is saved; the negative button just closes
        // the dialog.
        findViewById<ImageView>(R.id.backIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var dialog = TwoBtnDialog(this@SealAct)
                dialog.setTitle("返回上一页？")
                dialog.setMessage("返回上一页将不会保存操作结果，请确认是否继续？")
                dialog.setPositiveBtn("返回", object : TwoBtnDialog.OnBtnClickLisenner {
                    override fun OnBtnClick(di: DialogInterface?) {
                        dialog.dismiss()
                        finish()
                    }
                })
                dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
                    override fun OnBtnClick(di: DialogInterface?) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }

        })
        // Runs last, so the views and listeners exist before the response reaches setData.
        query()
    }

    fun setData() {
        // Nothing has been uploaded yet when the server has no scanned codes for that part
        sampleNotUpload = data?.sampleDetail?.qrCodeScanList?.isEmpty() ?: true
        sealNotUpload = data?.sealDetail?.qrCodeScanList?.isEmpty() ?: true
        // True only when both lists are empty or absent; e.g. 3 sample codes and no seal codes
        // give sampleNotUpload false, sealNotUpload true, isAllNotUpload false.
        isAllNotUpload = sampleNotUpload && sealNotUpload
        if (type == 0) {
            // A null card gives a null parent too, so this holds both before the first card is
            // made and after delete has removed it.
            if (sampleDetail != null && sampleCard?.parent == null) {
                sampleCard = getItem2(0)
                findViewById<LinearLayout>(R.id.contentLv).addView(sampleCard)
            }
            // Offers to save when the server already has seal codes and a sample was scanned here,
            // or when both parts were scanned here; the seal branch below mirrors this.
            if (!sealNotUpload && sampleDetail != null) {
                showTipsDialog()
            } else if (sampleDetail != null && sealDetail != null) {
                showTipsDialog()
            }
        } else {
            if (sealDetail != null && sealCard?.parent == null) {
                sealCard = getItem2(1)
                findViewById<LinearLayout>(R.id.contentLv).addView(sealCard)
            }
            if (!sampleNotUpload && sealDetail != null) {
                showTipsDialog()
            } else if (sampleDetail != null && sealDetail != null) {
                showTipsDialog()
            }
        }
    }

    /**
     * Positive calls saveInfo; negative only closes, leaving the scans in place for the finish
     * button.
     */
    private fun showTipsDialog() {
        var dialog = TwoBtnDialog(this)
        dialog.setTitle("数据采集完毕，是否保存结果？")
        dialog.setMessage("采集完毕后，平台将保存采集数据，不允许再次修改")
        dialog.setPositiveBtn("保存", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface?) {
                dialog.dismiss()
                saveInfo()
            }
        })
        dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The type parameter shadows the field, so the delete listener and the branches below use the
     * argument, not the screen's current type. The view is inflated without a parent, so its
     * layout params are set at the end.
     */
    private fun getItem2(type: Int = 0): View {
        findViewById<ImageView>(R.id.emptyIv).visibility = View.GONE
        var view = LayoutInflater.from(this).inflate(R.layout.item_seal2, null)
        val labelIv = view.findViewById<ImageView>(R.id.labelIv)
        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val contentLv = view.findViewById<LinearLayout>(R.id.contentLv)
        val deleteIv = view.findViewById<ImageView>(R.id.deleteIv)
        // Clears the matching detail and content, and detaches the card. The card field keeps the
        // view, but its null parent lets setData build a new one. The empty image comes back only
        // when no card is left.
        deleteIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (type == 0) {
                    sampleContent = ""
                    sampleDetail = null
                } else {
                    sealContent = ""
                    sealDetail = null
                }
                findViewById<LinearLayout>(R.id.contentLv).removeView(view)
                if (findViewById<LinearLayout>(R.id.contentLv).childCount == 0) {
                    findViewById<ImageView>(R.id.emptyIv).visibility = View.VISIBLE
                }
            }
        })
        if (type == 0) {
            labelIv.setImageResource(R.drawable.seal_tab1)
            // Title count and row count both come from the list size; e.g. 3 entries show 3 in the
            // title and three rows, each "name\t\tcode".
            val numberNo = sampleDetail?.qrCodeScanList?.size ?: 0
            titleTv.text = "取样袋（${numberNo}个）"
            var i = 0
            while (i < numberNo) {
                val code = sampleDetail?.qrCodeScanList?.get(i)?.name ?: ""
                val number = sampleDetail?.qrCodeScanList?.get(i)?.code ?: ""
                contentLv.addView(getText("${code}\t\t${number}"))
                i++
            }
        } else {
            labelIv.setImageResource(R.drawable.seal_tab2)
            // The seal title shows num, while the number of rows comes from the list size.
            titleTv.text = "封签（${sealDetail?.num}个）"
            val numberNo = sealDetail?.qrCodeScanList?.size ?: 0
            var i = 0
            while (i < numberNo) {
                val code = sealDetail?.qrCodeScanList?.get(i)?.name ?: ""
                val number = sealDetail?.qrCodeScanList?.get(i)?.code ?: ""
                // Every row but the last gets a trailing newline; e.g. 2 entries give "a\t\tb\n"
                // then "c\t\td".
                if (i == numberNo - 1) {
                    contentLv.addView(getText("${code}\t\t${number}"))
                } else {
                    contentLv.addView(getText("${code}\t\t${number}\n"))
                }
                i++
            }
        }
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 14dp on the left, right and top, none at the bottom, so stacked cards are spaced by each
        // card's top margin.
        val leftMargin = DimenTool.dip2px(this, 14f)
        val rightMargin = leftMargin
        val topMargin = leftMargin
        params.setMargins(leftMargin, topMargin, rightMargin, 0)
        view.layoutParams = params
        return view
    }

    /**
     * Builds one 15sp row in the secondary text colour for a card's list.
     */
    fun getText(str: String): TextView {
        var textview = TextView(this)
        textview.text = str
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        textview.setTextColor(resources.getColor(R.color.secondary_txt_color))
        return textview
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.finishTv)) {
            // Needs at least one part scanned here; the confirm button then calls saveInfo.
            if (sampleDetail == null && sealDetail == null) {
                toastInfo("请先完成扫码")
                return
            }
            var dialog = TwoBtnDialog(this)
            dialog.setTitle("操作已完成？")
            dialog.setMessage("采集完毕后，平台将保存采集数据，不允许再次修改")
            dialog.setPositiveBtn("完成", object : TwoBtnDialog.OnBtnClickLisenner {
                override fun OnBtnClick(di: DialogInterface?) {
                    dialog.dismiss()
                    saveInfo()
                }
            })
            dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
                override fun OnBtnClick(di: DialogInterface?) {
                    dialog.dismiss()
                }
            })
            dialog.show()

        } else if (v == findViewById<LinearLayout>(R.id.scanLv)) {
            // While the server has nothing for either part, the scanner opens unless both parts
            // are already scanned here.
            if (isAllNotUpload) {
                if (sampleDetail != null && sealDetail != null) {
                    toastInfo("全部扫描已完成")
                    return
                }
                // Passes the current local details so the scanner gets the parts already done;
                // code 100 is what onActivityResult checks for.
                var intent = Intent(this, ScanSealAct::class.java)
                intent.putExtra("sampleDetail", sampleDetail)
                intent.putExtra("sealDetail", sealDetail)
                intent.putExtra("orderNumber", orderNumber)
                intent.putExtra("type", type)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.action = "com.google.zxing.client.android.SCAN"
                startActivityForResult(intent, 100)
            } else if (type == 0) {
                // The same condition as the save prompt in setData blocks a rescan on the sample
                // side; the seal branch mirrors it.
                if (!sealNotUpload && sampleDetail != null) {
                    toastInfo("取样袋已采集，请勿重复操作")
                    return
                }
                var intent = Intent(this, ScanSealAct::class.java)
                intent.putExtra("sampleDetail", sampleDetail)
                intent.putExtra("sealDetail", sealDetail)
                intent.putExtra("type", type)
                intent.putExtra("orderNumber", orderNumber)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.action = "com.google.zxing.client.android.SCAN"
                startActivityForResult(intent, 100)
            } else {
                if (!sampleNotUpload && sealDetail != null) {
                    toastInfo("封签已采集，请勿重复操作")
                    return
                }
                var intent = Intent(this, ScanSealAct::class.java)
                intent.putExtra("sampleDetail", sampleDetail)
                intent.putExtra("sealDetail", sealDetail)
                intent.putExtra("type", type)
                intent.putExtra("orderNumber", orderNumber)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.action = "com.google.zxing.client.android.SCAN"
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 100 is handled; a cancel leaves every field as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            type = data?.getIntExtra("type", 0) ?: 0
            Log.e("我回来了", type.toString() + "")
            // Fills only fields still null or empty, so a part already scanned here keeps its
            // first result even if the scanner returns another.
            if (sampleDetail == null) {
                sampleDetail = data?.getParcelableExtra("sampleDetail")
            }
            if (sealDetail == null) {
                sealDetail = data?.getParcelableExtra("sealDetail")
            }
            if (TextUtils.isEmpty(sampleContent)) {
                sampleContent = data?.getStringExtra("sampleContent")
            }
            if (TextUtils.isEmpty(sealContent)) {
                sealContent = data?.getStringExtra("sealContent")
            }
            // The data parameter here is the result intent; setData reads the data field, which
            // holds the server record, or null if query() did not succeed.
            setData()
        }
    }

    /**
     * Posts orderNumber, or "" if it is missing, through commonParams; the first lambda handles a
     * failed request using errMsg, the second parses the JSON body as RopResultNew wrapping
     * SampleAndSealBean.
     */
    fun query() {
        var map = HashMap<String, String>()
        map["orderNumber"] = orderNumber ?: ""
        showLoadingDialog()
        RequestUtil.getInstance("http://api.example/").request2(
            RequestUtil.getInstance().commonParams(map, this), {
                dismissLoadingDialog()
                toastInfo(it.errMsg)
            }, {
                dismissLoadingDialog()
                val data = Gson().fromJson<RopResultNew<SampleAndSealBean>>(
                    it,
                    object : TypeToken<RopResultNew<SampleAndSealBean>>() {}.type
                )
                // On success the record is stored before setData runs; otherwise isValid sends the
                // user to login, and any other response only shows the server message.
                if (data.isSuccess) {
                    this.data = data.data
                    setData()
                } else if (data.isValid) {
                    toLogin()
                } else {
                    toastInfo(data.message)
                }
            }, "driver-service/sealsample/detail"
        )
    }

    /**
     * A content key is added only when its string is non-empty, so a part deleted here is left out
     * of the request.
     */
    private fun saveInfo() {
        var map = HashMap<String, String>()
        map["orderNumber"] = orderNumber ?: ""
        if (!sampleContent.isNullOrEmpty()) {
            map["sampleContent"] = sampleContent ?: ""
        }
        if (!sealContent.isNullOrEmpty()) {
            map["sealContent"] = sealContent ?: ""
        }
        showLoadingDialog()
        RequestUtil.getInstance("http://api.example/").request2(
            RequestUtil.getInstance().commonParams(map, this), {
                dismissLoadingDialog()
                toastInfo(it.errMsg)
            }, {
                dismissLoadingDialog()
                // Parsed without a type token, since only the status fields and message are read.
                val data = Gson().fromJson(it, RopResultNew::class.java)
                // On success the screen closes right after the toast; isValid and the message are
                // handled the same way as in query().
                if (data.isSuccess) {
                    toastInfo("保存成功")
                    finish()
                } else if (data.isValid) {
                    toLogin()
                } else {
                    toastInfo(data.message)
                }
            }, "driver-service/sealsample/save"
        )
    }
}
