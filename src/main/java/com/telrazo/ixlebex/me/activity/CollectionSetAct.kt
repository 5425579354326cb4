/*
 * Loads, shows and saves a collection-time setting with two options: an order option (selectType
 * 0) and a time option (selectType 1) with up to three CollectionSetTimeItem rows in timeLv.
 * onCreate wires the views, hides the content and calls querySet. The query response is stored in
 * setBean, and setData then picks the option and rebuilds the rows. Picking a row's time goes
 * through one shared HourAndMinPop popup that writes into currentItem. Each change calls
 * isSaveable to enable or disable saveTv, and saveSet posts the option and row values, finishing
 * with RESULT_OK on success.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.otto.Subscribe
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.CollectionSetBean
import com.telrazo.ixlebex.me.item.CollectionSetTimeItem
import com.telrazo.ixlebex.me.view.HourAndMinPop
import com.telrazo.ixlebex.request.RequestUtil
import kotlinx.android.synthetic.main.act_collection_set.*

import java.util.HashMap

class CollectionSetAct : BaseActivity(), View.OnClickListener {
    /**
     * 0 means the order option is selected and 1 the time option; saveSet maps these to the server
     * values "1" and "2".
     */
    var selectType: Int = 0
    /**
     * Rebuilt from scratch on every saveSet call and sent as the "hours" parameter.
     */
    private var hours: String? = null
    /**
     * Stays null until querySet gets a successful response; while null, setData and isSaveable do
     * nothing.
     */
    private var setBean: CollectionSetBean? = null
    /**
     * The row the popup edits. It is set just before showTimeDialog because the popup's listener
     * is built only once and reads this field rather than a captured row.
     */
    private var currentItem: CollectionSetTimeItem? = null
    /**
     * Created lazily on the first showTimeDialog call and reused afterwards.
     */
    private var timePop: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_collection_set)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.titleFrg, TitleFragment.build("收款设置", true, TitleFragment.TitleButton("帮助")))
                .commit()
        orderTv.setOnClickListener(this)
        orderLv.setOnClickListener(this)
        timeCL.setOnClickListener(this)
        timeTv.setOnClickListener(this)
        addTimeTv.setOnClickListener(this)
        saveTv.setOnClickListener(this)
        // Save starts disabled, and the content stays hidden until setData runs after a successful
        // query.
        saveTv.isEnabled = false
        scrollView.visibility = View.GONE
        isSaveable()
        querySet()
    }

    /**
     * Runs when a TitleButton event arrives through the Otto bus and opens the help screen.
     */
    @Subscribe
    fun titleEvent(btn: TitleFragment.TitleButton) {
        startActivity(Intent(this, CollectionSetHelpAct::class.java))
    }

    fun setData() {
        if (setBean == null) return
        scrollView.visibility = View.VISIBLE
        // Server type 1 and any unknown type fall back to the order option; only type 2 selects
        // the time option and rebuilds the rows from setBean.list.
        when (setBean!!.transferTimeSetType) {
            1 -> {
                selectIv1.setImageResource(R.drawable.btn_dx_xz)
                selectIv2.setImageResource(R.drawable.btn_dx_nor)
                timeGroup.visibility = View.GONE
                addTimeTv.visibility = View.GONE
                selectType = 0
            }
            2 -> {
                selectIv1.setImageResource(R.drawable.btn_dx_nor)
                selectIv2.setImageResource(R.drawable.btn_dx_xz)
                selectType = 1
                timeGroup.visibility = View.VISIBLE
                if (setBean!!.list != null) {
                    // A null entry in the list becomes -1, which addTime turns into an empty row.
                    for (i in 0 until (setBean!!.list?.size ?: 0)) {
                        addTime(setBean!!.list?.get(i) ?: -1)
                    }
                }
            }
            else -> {
                selectIv1.setImageResource(R.drawable.btn_dx_xz)
                selectIv2.setImageResource(R.drawable.btn_dx_nor)
                timeGroup.visibility = View.GONE
                addTimeTv.visibility = View.GONE
                selectType = 0
            }
        }
        isSaveable()
    }

    override fun onClick(v: View?) {
        when (v) {
            orderLv, orderTv -> {
                selectIv1.setImageResource(R.drawable.btn_dx_xz)
                selectIv2.setImageResource(R.drawable.btn_dx_nor)
                timeGroup.visibility = View.GONE
                addTimeTv.visibility = View.GONE
                selectType = 0
                isSaveable()
            }
            timeCL, timeTv -> {
                selectIv1.setImageResource(R.drawable.btn_dx_nor)
                selectIv2.setImageResource(R.drawable.btn_dx_xz)
                timeGroup.visibility = View.VISIBLE
                // The add button reappears only when fewer than three rows exist, so it matches
                // the limit kept by addTime.
                if (timeLv.childCount == 3) {
                    addTimeTv.visibility = View.GONE
                } else {
                    addTimeTv.visibility = View.VISIBLE
                }
                selectType = 1
                isSaveable()
            }
            addTimeTv -> {
                addTime(-1)
            }
            saveTv -> {
                saveSet()
            }
        }
    }

    // At most three time items; the add button hides once that is reached
    private fun addTime(time: Int) {
        timeLv.addView(createItem(time))
        if (timeLv.childCount == 3) {
            addTimeTv.visibility = View.GONE
        } else {
            addTimeTv.visibility = View.VISIBLE
        }
    }

    private fun createItem(time: Int): View {
        val item = CollectionSetTimeItem(this)
        // The new row's index is its position, because the child count is read before the row is
        // added; the first row gets 0.
        item.setIndex(timeLv.childCount)
        if (time != -1) {
            // The hour is zero-padded to two digits, so 7 gives "07:00" and 14 gives "14:00".
            val buffer = StringBuffer()
            if (time < 10) {
                buffer.append("0")
            }
            buffer.append(time.toString()).append(":00")
            item.setTime(buffer.toString(), time)
        }
        item.setTimeListener(object : CollectionSetTimeItem.TimeClickListener {
            override fun click(isDelete: Boolean) {
                if (isDelete) {
                    // The last remaining item is only cleared, never removed
                    if (timeLv.childCount == 1) {
                        item.clearTime()
                    } else {
                        timeLv.removeView(item)
                    }
                    if (timeLv.childCount < 3) {
                        addTimeTv.visibility = View.VISIBLE
                    }
                    // After a removal, positions are renumbered 0..n-1 so they match the remaining
                    // children; for example, deleting the middle of three rows leaves indexes 0
                    // and 1.
                    for (i in 0 until timeLv.childCount) {
                        val childAt = timeLv.getChildAt(i)
                        (childAt as CollectionSetTimeItem).setIndex(i)
                    }
                    isSaveable()
                } else {
                    // A tap that is not a delete opens the shared popup for this row.
                    currentItem = item
                    showTimeDialog(item)
                }
            }

        })
        return item
    }

    private fun showTimeDialog(v: View) {
        // The popup, its listener and its dismiss handling are set up only on the first call;
        // later calls just dim the background and show it again.
        if (timePop == null) {
            val pop = HourAndMinPop(this)
            pop.setTimeListener(object : HourAndMinPop.TimeListener {
                override fun cancel() {
                    if (timePop != null && timePop!!.isShowing) {
                        timePop?.dismiss()
                    }
                }

                override fun sure(time: String, index: Int) {
                    if (timePop != null && timePop!!.isShowing) {
                        timePop?.dismiss()
                    }
                    // Any row, including the one being edited, whose getIndex() equals the picked
                    // index rejects the choice with a toast, and no time is set.
                    for (i in 0 until timeLv.childCount) {
                        val childAt = timeLv.getChildAt(i)
                        if ((childAt as CollectionSetTimeItem).getIndex() == index) {
                            toastInfo("请勿重复添加时间")
                            return
                        }
                    }
                    currentItem?.setTime(time, index)
                    isSaveable()
                }
            })
            timePop = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timePop?.setOnDismissListener {
                backgroundAlpha(1f)
            }
            // A fully transparent background together with focusable lets the popup take input and
            // be dismissed while the screen behind it stays visible.
            val dw = ColorDrawable(0x00000000)
            timePop?.setBackgroundDrawable(dw)
            timePop?.isFocusable = true
            timePop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        // The screen is dimmed to half alpha while the popup shows; the dismiss listener restores
        // it to 1.
        backgroundAlpha(0.5f)
        timePop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    fun isSaveable() {
        // Save stays as it is until the settings have loaded; then it is enabled in mode 0, and in
        // mode 1 at least one item must hold a time.
        if (setBean == null) return
        if (selectType == 0) {
            saveTv.isEnabled = true
            return
        }
        if (selectType == 1) {
            // One row with a non-empty getTime() is enough; if none has one, save is disabled.
            for (i in 0 until timeLv.childCount) {
                val item = timeLv.getChildAt(i) as CollectionSetTimeItem
                if (item.getTime().isNotEmpty()) {
                    saveTv.isEnabled = true
                    return
                }
            }
            saveTv.isEnabled = false
        }
    }

    private fun querySet() {
        val param = HashMap<String, String>()
        param["method"] = "driverCaptain.transfertime.query"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(param, this), this, null, { result ->
            try {
                // On success the bean is kept and the screen is filled; an invalid session leads
                // to login, and other failures show errorMsg only when needToast allows it.
                val temp = Gson().fromJson(result, CollectionSetBean::class.java)
                if (temp.isSuccess) {
                    setBean = temp
                    setData()
                } else if (temp.isValidateSession) {
                    toLogin()
                } else if (temp.needToast()) {
                    toastInfo(temp.errorMsg)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                toastInfo("查询设置信息失败")
            }
        })
    }

    private fun saveSet() {
        val param = HashMap<String, String>()
        param["method"] = "driverCaptain.transfertime.set"
        // This reverses the mapping in setData: 0 is sent as "1" and 1 as "2".
        param["transferTimeSetType"] = if (selectType == 0) "1" else "2"
        // Comma-separated indexes of the time items that are set
        hours = ""
        // Rows with index -1 are skipped. Rows with indexes 8 and 14 give "8,14". timeLv is hidden
        // but not cleared in the order option, so its rows are still sent.
        for (i in 0 until timeLv.childCount) {
            val item = timeLv.getChildAt(i) as CollectionSetTimeItem
            if (item.getIndex() != -1) {
                hours += item.getIndex()
                if (i != timeLv.childCount - 1) {
                    hours += ","
                }
            }
        }
        param["hours"] = hours ?: ""
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(param, this), this, null, { result ->
            try {
                val temp = Gson().fromJson(result, RopStatusResult::class.java)
                if (temp.isSuccess) {
                    // On success the result is set before finish, so the calling screen receives
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    toastInfo("保存成功")
                    finish()
                } else if (temp.isValidateSession) {
                    toLogin()
                } else if (temp.needToast()) {
                    toastInfo(temp.errorMsg)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                toastInfo("保存配置信息失败")
            }
        })
    }
}
