/*
 * Inflates the order-list header layout into this LinearLayout and binds an OrderAppointmentBean
 * to its views. The constructor looks up each child view once. setData then fills the text fields
 * and a highlighted expiry countdown, and sets the confirm button and status label according to
 * certifyState. A null bean hides the parent container, but the order count text is still written
 * on every call. sureTv is public, so the owner can attach its own click handling.
 */
package com.telrazo.ixlebex.order.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.bean.OrderAppointmentBean
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.wallet.bean.Wallet

class ReservationItem(context: Context) :
    LinearLayout(context) {
    private val view: View
    private var nameTv: TextView? = null
    private var orderNumberTv: TextView? = null
    private var rooteTv: TextView? = null
    private var goodsTv: TextView? = null
    private var tonTv: TextView? = null
    private var goodsTimeTv: TextView? = null
    private var yunJiaTV: TextView? = null
    private var deadTimeTv: TextView? = null
    var sureTv: TextView? = null
    private var orderCountTV: TextView? = null
    private var parentLv: LinearLayout? = null
    private var stateTv: TextView? = null

    init {
        // Inflating with this as the root attaches the layout and returns the root itself, so view
        // and this are the same object.
        view = LayoutInflater.from(context).inflate(R.layout.item_order_list_head, this)
        nameTv = view.findViewById(R.id.name)
        orderNumberTv = view.findViewById(R.id.orderNumber)
        rooteTv = view.findViewById(R.id.route)
        goodsTv = view.findViewById(R.id.goods)
        tonTv = view.findViewById(R.id.ton)
        goodsTimeTv = view.findViewById(R.id.time)
        yunJiaTV = view.findViewById(R.id.yunJiaTV)
        deadTimeTv = view.findViewById(R.id.deadTimeTv)
        sureTv = view.findViewById(R.id.sureTv)
        orderCountTV = view.findViewById(R.id.orderCountTV)
        parentLv = view.findViewById(R.id.parentLv)
        stateTv = view.findViewById(R.id.stateTv)
    }

    /**
     * orderCount defaults to empty, which leaves nothing between the count text's prefix and
     * suffix.
     */
    fun setData(appointmentBean: OrderAppointmentBean?,orderCount: String = "") {
        if (appointmentBean == null) {
            parentLv?.visibility = View.GONE
        } else {
            parentLv?.visibility = View.VISIBLE
            nameTv?.text = appointmentBean.companyName ?: ""
            orderNumberTv?.text = "预约单号：" + appointmentBean.appointmentNo
            rooteTv?.text =
                appointmentBean.loadaddressname + "-" + appointmentBean.unloadaddressname
            // The goods and unit texts each end with a tab-pipe-tab separator, so they read as one
            // row with the time that follows.
            goodsTv?.text = appointmentBean.stockKindName + "\t|\t"
            tonTv?.text = appointmentBean.unit + "\t|\t"
            goodsTimeTv?.text = appointmentBean.dispatchTime
            yunJiaTV?.text = "￥" + Wallet.format(appointmentBean.freightrates)
            // A null or zero deadTimeLabel skips this block and leaves deadTimeTv's previous text
            // unchanged. Otherwise the value is divided by 1000 before it is passed to the
            // formatter.
            if ((appointmentBean.deadTimeLabel ?: 0L) != 0L) {
                val str =
                    "还有" + TimeStamp.changeTimeFromSecond3((appointmentBean.deadTimeLabel ?: 0L) / 1000) + "失效"
                val sp = SpannableString(str)
                // The span runs from index 2 to length - 2, which skips the two-character prefix
                // and suffix so only the formatted time is coloured. For example, a 3-character
                // time gives a 7-character string and colours indices 2 through 4.
                sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#f35856")),
                    2,
                    str.length - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                deadTimeTv?.setText(sp)
            }
            // Each listed state sets both sureTv and stateTv. Any other value changes neither, so
            // both keep the look from the previous setData call.
            when (appointmentBean.certifyState) {
                0 -> {
                    sureTv?.setBackground(resources.getDrawable(R.drawable.blue_20round_rect))
                    sureTv?.setEnabled(true)
                    sureTv?.setVisibility(View.VISIBLE)
                    stateTv?.visibility = View.GONE
                }
                // States 1 and 3 both show certifyStateDesc. They differ in whether sureTv is
                // enabled, in its background, and in the label colour, with state 3 reusing the
                // deadline red.
                1 -> {
                    sureTv?.setBackground(resources.getDrawable(R.drawable.unblue_20round_rect))
                    sureTv?.setVisibility(View.VISIBLE)
                    sureTv?.setEnabled(false)
                    stateTv?.visibility = View.VISIBLE
                    stateTv?.text = appointmentBean.certifyStateDesc ?: ""
                    stateTv?.setTextColor(Color.parseColor("#ff9900"))
                }
                // State 2 hides both the button and the status label.
                2 -> {
                    sureTv?.visibility = View.GONE
                    stateTv?.visibility = View.GONE
                }
                3 -> {
                    sureTv?.setBackground(resources.getDrawable(R.drawable.blue_20round_rect))
                    sureTv?.setVisibility(View.VISIBLE)
                    sureTv?.setEnabled(true)
                    stateTv?.visibility = View.VISIBLE
                    stateTv?.text = appointmentBean.certifyStateDesc ?: ""
                    stateTv?.setTextColor(Color.parseColor("#f35856"))
                }
            }
        }
        // This line runs for a null bean too, so the count text is refreshed even when parentLv is
        // hidden.
        orderCountTV?.text = "共" + orderCount + "单"
    }
}
