/*
 * Shows a popup that lists receipt accounts and lets the user pick one again, optionally with a
 * highlighted reason why. The host first calls setListener, then setData with the accounts, and
 * may call setAccount to preselect one. setData works out whether every account, or none, is on
 * the bank white list and shows or hides the ccb link and the confirm button to match. The inner
 * BankAdapter reads dataList, reason and currentAccount from the outer view each time it binds,
 * and row taps write the chosen account back into currentAccount. The confirm, close and ccb
 * actions are all forwarded to one BackChoiceListener.
 */
package com.telrazo.ixlebex.me.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.me.bean.ReceiptAccount
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley

class ReceiptAgainPop : LinearLayout {

    var dataList: List<ReceiptAccount>? = null
    var recyclerView: RecyclerView? = null
    var adapter: BankAdapter? = null
    var choiceListener: BackChoiceListener? = null
    var sureTv: TextView? = null
    var closeIv: ImageView? = null
    /**
     * Account handed to choiceListener on confirm; set either by setAccount or by tapping an
     * enabled row.
     */
    var currentAccount: ReceiptAccount? = null
    var reason: String? = null
    /**
     * Both flags survive between setData calls and start as null, which the visibility checks
     * below treat the same as false.
     */
    private var hasAllInWhite: Boolean? = null
    private var hasAllNotInWhite: Boolean? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_receipt_again, this)
        recyclerView = view.findViewById(R.id.recyclerView)
        sureTv = view.findViewById(R.id.sureTv)
        closeIv = view.findViewById(R.id.closeIv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Confirm does nothing until an account has been chosen, so a tap before any selection is
        // silently ignored.
        sureTv?.setOnClickListener {
            if (currentAccount != null) {
                choiceListener?.choiceListener(currentAccount!!)
            }
        }

        closeIv?.setOnClickListener {
            choiceListener?.closeListener()
        }

        findViewById<TextView>(R.id.ccbTv)?.setOnClickListener {
            choiceListener?.toCcb()
        }
    }

    /**
     * Only stores the account; it does not mark any row as selected or refresh the list.
     */
    fun setAccount(currentAccount: ReceiptAccount) {
        this.currentAccount = currentAccount
    }

    /**
     * May be called more than once. The first call creates and attaches the adapter, and later
     * calls only refresh it, since the adapter always reads the current dataList and reason.
     */
    fun setData(bankList: List<ReceiptAccount>, reason: String?, bankWhiteListFlag: Boolean) {
        this.dataList = bankList
        // true when every account is on the bank white list
        for (i in 0 until (dataList?.size ?: 0)) {
            // Null entries are skipped, but the last-index check still runs, so a list whose only
            // non-white-listed item is null still counts as all in white. With an empty list
            // neither loop runs, and both flags keep their earlier values.
            val account = dataList?.get(i)
            if (account != null && !account.bankWhiteListFlag) {
                hasAllInWhite = false
                break
            }
            // The flag becomes true only when the loop reaches the last index without breaking.
            // For example, with three accounts all white-listed, it is set at i = 2.
            if (i == (dataList?.size ?: 0) - 1) {
                hasAllInWhite = true
            }
        }
        // true when no account is on the bank white list
        for (i in 0 until (dataList?.size ?: 0)) {
            val account = dataList?.get(i)
            if (account != null && account.bankWhiteListFlag) {
                hasAllNotInWhite = false
                break
            }
            if (i == (dataList?.size ?: 0) - 1) {
                hasAllNotInWhite = true
            }
        }
        // If every account is white-listed, the ccb link is hidden.
        if (hasAllInWhite == true) {
            findViewById<TextView>((R.id.ccbTv))?.visibility = View.GONE
        } else {
            findViewById<TextView>((R.id.ccbTv))?.visibility = View.VISIBLE
        }
        // If no account is white-listed, there is nothing that can be confirmed, so the confirm
        // button is hidden.
        if (hasAllNotInWhite == true) {
            sureTv?.visibility = View.GONE
        } else {
            sureTv?.visibility = View.VISIBLE
        }
        this.reason = reason
        if (!TextUtils.isEmpty(reason)) {
            findViewById<TextView>(R.id.reasonTv).visibility = View.VISIBLE
            val content = reason + "，请重新选择收款账户进行收款"
            val SpannedString = SpannableString(content)
            // The span ends at reason.length + 1 so that it also covers the full-width comma that
            // starts the appended text. For example, with a reason of 3 characters, characters 0
            // to 3 are coloured and the fixed sentence after them is not.
            SpannedString.setSpan(
                ForegroundColorSpan(Color.parseColor("#f35856")),
                0,
                (reason?.length ?: 0) + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.reasonTv).text = SpannedString
        } else {
            findViewById<TextView>(R.id.reasonTv).visibility = View.GONE
        }

        if (adapter == null) {
            adapter = BankAdapter()
            recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    inner class BankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A viewType of 1 builds a tinted header TextView with fixed padding and margins. Its
            // text is filled in when it is bound.
            if (viewType == 1) {
                val headView =
                    TextView(context)
                headView.text = ""
                headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                headView.setTextColor(Color.parseColor("#ff9900"))
                val padding = DimenTool.dip2px(context, 10f)
                val padding14 = DimenTool.dip2px(context, 14f)
                headView.setPadding(padding14, padding, padding14, padding)
                headView.setBackgroundColor(Color.parseColor("#FFFEF0"))
                val lp = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val padding12 = DimenTool.dip2px(context, 12f)
                val padding15 = DimenTool.dip2px(context, 15f)
                lp.setMargins(padding12, padding15, padding12, padding12)

                headView.layoutParams = lp
                return HeadViewHolder(headView)
            } else {
                // The rows are inflated without a parent, so the RecyclerView layout params and
                // the 50dp minimum height are set by hand.
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_receipt_again_bank, null)
                val lp = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view.layoutParams = lp
                view.minimumHeight = DimenTool.dip2px(context, 50F)
                return BankViewHoler(view)
            }
        }

        /**
         * Returns 0 for every position, so every row is bound as a bank row.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemCount(): Int {
            return dataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeadViewHolder) {
                if (TextUtils.isEmpty(reason)) {
                    holder.itemView.visibility = View.GONE
                } else {
                    holder.itemView.visibility = View.VISIBLE
                    (holder.itemView as TextView).text = "$reason，请重新选择收款账户进行收款"
                }
            } else if (holder is BankViewHoler) {
                val receiptAccount = dataList?.get(position)
                // Volley loads the icon from its URL and shows the default bank drawable both
                // while loading and on error. With no icon URL, the default drawable is set
                // directly.
                if (receiptAccount?.icon != null && receiptAccount.icon.length > 0) {
                    holder.iconIv?.let {
                        BaseVolley.getImageLoader(context).get(
                            receiptAccount.icon,
                            ImageLoader.getImageListener(
                                it,
                                R.drawable.default_bank_ico, R.drawable.default_bank_ico
                            )
                        )
                    }
                } else {
                    holder.iconIv?.setImageResource(R.drawable.default_bank_ico)
                }

                val bankNum = receiptAccount?.accountNumber
                var num = ""
                // Only the last four digits are shown after the bank name. For example,
                // "6222020012345678" gives "Bank(5678)". A number of four or fewer digits, or none
                // at all, shows the bank name alone.
                if ((bankNum?.length ?: 0) > 4) {
                    num = bankNum?.substring(bankNum.length - 4) ?: ""
                    holder.bankNameTv?.text = "${receiptAccount?.bank}($num)"
                } else {
                    holder.bankNameTv?.text = receiptAccount?.bank ?: ""
                }

                if (receiptAccount?.isSelect == true) {
                    holder.selectIv?.setImageResource(R.drawable.ico_dx_sel)
                } else {
                    holder.selectIv?.setImageResource(R.drawable.ico_fx_sel)
                }

                // The default tag is hidden only when isDefault is exactly 0. Any other value,
                // including a missing account, shows it.
                if (receiptAccount?.isDefault == 0) {
                    holder.defaultTv?.visibility = View.GONE
                } else {
                    holder.defaultTv?.visibility = View.VISIBLE
                }

                // Accounts that are not white-listed get a cover overlay and a disabled row. A
                // disabled view does not fire its click listener on touch, so the user cannot pick
                // them.
                if (receiptAccount?.bankWhiteListFlag == true) {
                    holder.coverView?.visibility = View.GONE
                    holder.itemView.isEnabled = true
                } else {
                    holder.coverView?.visibility = View.VISIBLE
                    holder.itemView.isEnabled = false
                }

                // On a tap, only the tapped position is marked as selected, the confirm button is
                // enabled, and the tapped account becomes currentAccount. A full refresh then
                // redraws every row's selection icon.
                holder.itemView.setOnClickListener {
                    if (holder.itemView.isSelected) {
                        return@setOnClickListener
                    }
                    for (i in 0 until (dataList?.size ?: 0)) {
                        dataList?.get(i)?.isSelect = i == position
                    }
                    sureTv?.isEnabled = true
                    currentAccount = dataList?.get(position)
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Holds the row's subviews, looked up once. The default tag uses the id currentTv.
         */
        inner class BankViewHoler(view: View) : RecyclerView.ViewHolder(view) {
            var iconIv: ImageView? = null
            var bankNameTv: TextView? = null
            var selectIv: ImageView? = null
            var defaultTv: TextView? = null
            var coverView: View? = null

            init {
                iconIv = view.findViewById(R.id.iconIv)
                bankNameTv = view.findViewById(R.id.bankNameTv)
                selectIv = view.findViewById(R.id.selectIv)
                defaultTv = view.findViewById(R.id.currentTv)
                coverView = view.findViewById(R.id.coverView)
            }
        }

        inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Must be called before the buttons do anything, because each handler calls choiceListener
     * through a null-safe call.
     */
    fun setListener(
        listener: BackChoiceListener
    ) {
        this.choiceListener = listener
    }

    /**
     * Callbacks for the popup's three actions: confirming the chosen account, closing, and
     * following the ccb link.
     */
    interface BackChoiceListener {
        fun choiceListener(account: ReceiptAccount)

        fun closeListener()

        fun toCcb()
    }
}
