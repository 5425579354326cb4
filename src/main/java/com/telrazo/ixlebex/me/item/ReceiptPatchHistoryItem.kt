/*
 * Fills one list row from an AccountRecord: the constructor inflates the layout and caches its
 * child views, and setData writes each field's text. A field that is null, or a record that is
 * null, gives an empty string. The bank icon is loaded through Glide, with one default drawable
 * used as both placeholder and error image. recipientState picks the status label, its colours and
 * whether the failure area and retry text are visible. Each branch sets those visibilities itself,
 * so a row reused for another record does not keep the earlier state.
 */
package com.telrazo.ixlebex.me.item

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.me.bean.AccountRecord

class ReceiptPatchHistoryItem : LinearLayout {
    var bankNameTv: TextView? = null
    var stateTv: TextView? = null
    var moneyTv: TextView? = null
    var accountTv: TextView? = null
    var patchNoTv: TextView? = null
    var orderCountTv: TextView? = null
    var createTimeTv: TextView? = null
    var transAgainTv: TextView? = null
    /**
     * Non-null lateinit, unlike the other views, because Glide's into() needs a non-null
     * ImageView. It is assigned in the constructor.
     */
    lateinit var iconIv: ImageView
    var failLv: RelativeLayout? = null
    var failHeadTv: TextView? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_receipt_patch_history, this)
        bankNameTv = view.findViewById(R.id.bankNameTv)
        stateTv = view.findViewById(R.id.stateTv)
        moneyTv = view.findViewById(R.id.moneyTv)
        accountTv = view.findViewById(R.id.accountTv)
        patchNoTv = view.findViewById(R.id.patchNoTv)
        orderCountTv = view.findViewById(R.id.orderCountTv)
        createTimeTv = view.findViewById(R.id.createTimeTv)
        transAgainTv = view.findViewById(R.id.transAgainTv)
        failLv = view.findViewById(R.id.failLv)
        iconIv = view.findViewById(R.id.icon)
        failHeadTv = view.findViewById(R.id.failHead)
    }

    fun setData(data: AccountRecord?) {
        bankNameTv?.text = if (data != null && data.bankName != null) data.bankName else ""
        bankNameTv?.text = if (data != null && data.bankName != null) data.bankName else ""
        // The currency sign is added only when money is present, so a missing amount shows nothing
        // instead of a bare sign.
        moneyTv?.text = if (data?.money != null) "￥" + data.money else ""
        accountTv?.text = if (data != null && data.recipientParty != null) data.recipientParty else ""
        patchNoTv?.text = if (data != null && data.batchNo != null) data.batchNo else ""
        orderCountTv?.text = if (data?.orderCount != null) data.orderCount.toString() else ""
        createTimeTv?.text = if (data != null && data.payTime != null) data.payTime else ""

        val requestOption = RequestOptions()
            .error(R.drawable.default_bank_ico)
            .placeholder(R.drawable.default_bank_ico)
        // A null bankIcon, including one from a null record, ends in the error drawable, because
        // Glide treats a null model as a failed load when no fallback is set.
        Glide.with(context).load(data?.bankIcon).apply(requestOption).into(iconIv)

        // States 1, 2 and 3 show a coloured label. Any other value, or a null record, hides the
        // label, the failure area and the retry text.
        when (data?.recipientState) {
            1 -> {
                stateTv?.visibility = View.VISIBLE
                stateTv?.text = "提现成功"
                stateTv?.setTextColor(Color.parseColor("#01D28E"))
                stateTv?.setBackgroundColor(Color.parseColor("#E7F6ED"))
                failLv?.visibility = View.GONE
                transAgainTv?.visibility = View.GONE
            }
            2 -> {
                stateTv?.visibility = View.VISIBLE
                stateTv?.text = "提现失败"
                stateTv?.setTextColor(Color.parseColor("#f35856"))
                stateTv?.setBackgroundColor(Color.parseColor("#FEF3F3"))
                // Inside this branch the recipientState test always holds, so transferType alone
                // decides here. Type 1 shows the retry text and the failure area. Otherwise
                // flowDetailType 17 does the same, and any other type hides both. For example,
                // transferType 2 with flowDetailType 17 still shows the retry text.
                if (data?.transferType == 1 && data?.recipientState == 2) {
                    transAgainTv?.visibility = View.VISIBLE
                    failLv?.visibility = View.VISIBLE
                    failHeadTv?.text = if(data?.failDesc != null) data?.failDesc else ""
                } else {
                    if(data?.recipientState == 2 && data.flowDetailType == 17) {
                        transAgainTv?.visibility = View.VISIBLE
                        failLv?.visibility = View.VISIBLE
                    } else {
                        transAgainTv?.visibility = View.GONE
                        failLv?.visibility = View.GONE
                    }
                    // The failure text is written in every failed case, even when its area is
                    // hidden.
                    failHeadTv?.text = if(data?.failDesc != null) data?.failDesc else ""
                }
            }
            3 -> {
                stateTv?.visibility = View.VISIBLE
                stateTv?.text = "提现处理中"
                stateTv?.setTextColor(Color.parseColor("#ff9900"))
                stateTv?.setBackgroundColor(Color.parseColor("#fff9e8"))
                failLv?.visibility = View.GONE
                transAgainTv?.visibility = View.GONE
            }
            else -> {
                stateTv?.visibility = View.GONE
                failLv?.visibility = View.GONE
                transAgainTv?.visibility = View.GONE
            }
        }
    }

}
