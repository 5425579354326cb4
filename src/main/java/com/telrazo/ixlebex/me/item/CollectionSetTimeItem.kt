/*
 * A row view for one collection time slot: the constructor inflates the layout, caches the time
 * text, arrow icon, delete icon and heading, and sends their taps to a TimeClickListener as a pick
 * (false) or a delete (true). setTime stores a value and index and, when the value is non-empty
 * and not "0", shows it and swaps the arrow for the delete icon. clearTime undoes that and resets
 * the index to -1. setIndex places and numbers the heading for slots 0 to 2. Taps made before
 * setTimeListener is called are dropped.
 */
package com.telrazo.ixlebex.me.item

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool

class CollectionSetTimeItem: LinearLayout, View.OnClickListener {
    var timeStr: String = "00：00"
    /**
     * -1 marks a row with no slot assigned; clearTime restores it and setTime overwrites it.
     */
    var timeIndex = -1

    var timeIv: ImageView? = null
    var timeTv: TextView? = null
    var gotoIv: ImageView? = null
    var deleteIv: ImageView? = null

    var headTv: TextView? = null

    /**
     * Pixel values converted once in the constructor from 42dp and 20dp, so setIndex can reuse
     * them on every call.
     */
    var marginStart: Int = 0
    var marginTop: Int = 0

    var listener: TimeClickListener? = null

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_collection_set, this)
        timeIv = view.findViewById(R.id.timeIv)
        timeTv = view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv)
        gotoIv = view.findViewById(R.id.gotoIv)
        deleteIv = view.findViewById(R.id.deleteIv)
        headTv = view.findViewById(R.id.timeHeadTv1)
        // Only these three child views report clicks, and onClick tells them apart by identity.
        timeTv?.setOnClickListener(this)
        gotoIv?.setOnClickListener(this)
        deleteIv?.setOnClickListener(this)

        marginStart = DimenTool.dip2px(getContext(), 42f)
        marginTop = DimenTool.dip2px(getContext(), 20f)
    }

    /**
     * Rebuilds the heading's constraint params pinned to the parent's left, right and top with a
     * start margin of marginStart. Index 0 gets no top margin, while 1 and 2 get marginTop. The
     * heading text gets index+1 as its suffix, e.g. index 1 gives "2". Any other index leaves the
     * layout unchanged and the suffix empty.
     */
    fun setIndex(index: Int) {
        var current = ""
        when (index) {
            0 -> {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(marginStart, 0, 0, 0)
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                headTv?.layoutParams = params
                current = "1"
            }
            1 -> {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(marginStart, marginTop, 0, 0)
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                headTv?.layoutParams = params
                current = "2"
            }
            2 -> {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(marginStart, marginTop, 0, 0)
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                headTv?.layoutParams = params
                current = "3"
            }
        }
        headTv?.text = "收款时间" + current
    }

    /**
     * The time text and the arrow both mean "choose a time", so both send false, and only the
     * delete icon sends true. With no listener set, the tap does nothing.
     */
    override fun onClick(v: View?) {
        if(v == timeTv) {
            listener?.click(false)
        } else if(v == gotoIv) {
            listener?.click(false)
        } else if(v == deleteIv) {
            listener?.click(true)
        }
    }

    fun setTimeListener(listener: TimeClickListener) {
        this.listener = listener
    }

    /**
     * The value and index are stored before any check, so getTime and getIndex return them even
     * when the view is left unchanged. A value of "0" or an empty string stops here without
     * touching the text, colour or icons.
     */
    fun setTime(time: String, index: Int) {
        timeStr = time
        timeIndex = index
        if(time == "0") {
            return
        }
        time?.let {
            if(it.isNotEmpty()) {
                timeTv?.text = it
                // The getColor overload that takes a theme exists from API 23 (M), and older
                // devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timeTv?.setTextColor(resources.getColor(R.color.normal_txt_color, null))
                } else {
                    timeTv?.setTextColor(resources.getColor(R.color.normal_txt_color))
                }
                // Showing the delete icon in place of the arrow marks the slot as filled, and a
                // tap on it then sends click(true).
                gotoIv?.visibility = View.GONE
                deleteIv?.visibility = View.VISIBLE
            }
        }
    }

    fun getTime(): String {
        return timeStr
    }

    fun getIndex(): Int {
        return timeIndex
    }

    /**
     * Returns the row to its empty state: blank value, index -1, arrow shown, delete hidden, and
     * placeholder text in grey with its padding removed.
     */
    fun clearTime() {
        timeStr = ""
        timeIndex = -1
        gotoIv?.visibility = View.VISIBLE
        deleteIv?.visibility = View.GONE
        timeTv?.text = "请选择时间"
        timeTv?.setPadding(0, 0, 0, 0)
        timeTv?.setTextColor(Color.parseColor("#aaaaaa"))
    }

    interface TimeClickListener {
        /**
         * 点击
         */
        fun click(isDelete: Boolean)
    }

}
