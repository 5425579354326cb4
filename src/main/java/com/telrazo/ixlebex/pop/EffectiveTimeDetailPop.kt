/*
 * Shows a year/month/day wheel picker and reports the chosen date to a TimeListener as epoch
 * milliseconds. The constructor inflates the layout, binds the views and calls initData, which
 * builds a PickerConfig and hands it, together with this view, to a TimeWheel. The selected values
 * are later read back from that TimeWheel. Backdrop and cancel clicks call cancel; confirm sends
 * the start of the picked day or, when hideDay is true, the last millisecond of the picked month.
 */
package com.telrazo.ixlebex.pop

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jzxiang.pickerview.TimeWheel
import com.jzxiang.pickerview.config.PickerConfig
import com.jzxiang.pickerview.wheel.OnWheelChangedListener
import com.jzxiang.pickerview.wheel.WheelView
import com.telrazo.ixlebex.R
import java.util.Calendar

/**
 * hideDay is nullable; only true hides the day wheel and switches the result to month end, so null
 * behaves like false.
 */
class EffectiveTimeDetailPop(context: Context, hideDay: Boolean? = false) : LinearLayout(context), View.OnClickListener {

    var emptyView: View?= null
    var cancelTv: TextView?= null
    var sureTv: TextView?= null
    var year: WheelView?= null
    var month: WheelView?= null
    var day: WheelView?= null
    private var mTimeWheel: TimeWheel?= null
    private var mPickerConfig: PickerConfig?= null
    private var hideDay: Boolean? = hideDay
    /**
     * Overwritten by each getTime or getTime2 call and holds the last value computed for sure.
     */
    private var currentTime: Long = 0
    private var yearTime = 0
    private var monthTime = 0
    private var dayTime = 0

    private var listener: TimeListener?= null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_effective_time_detail, this)
        this.emptyView = view.findViewById(R.id.empty)
        this.cancelTv = view.findViewById(R.id.cancel_tv)
        this.sureTv = view.findViewById(R.id.sure_tv)
        this.year = view.findViewById(R.id.year)
        this.month = view.findViewById(R.id.month)
        this.day = view.findViewById(R.id.day)
        this.hideDay = hideDay
        initData()
    }

    /**
     * Runs from init after the wheel views are bound, because TimeWheel is built from this view
     * and the day wheel's visibility is set here; the range runs from 1 January 1970 to 31
     * December of the current year plus 50, for example up to 2074-12-31 when run in 2024.
     */
    fun initData() {

        var cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()

        mPickerConfig = PickerConfig()
        mPickerConfig?.mYear = "年"
        mPickerConfig?.mMonth = "月"
        mPickerConfig?.mDay = "日"
        mPickerConfig?.mHour = "时"
        mPickerConfig?.mMinute = "分"
        mPickerConfig?.mWheelTVSize = 18

        mPickerConfig?.mMinCalendar?.setNoRange(false)
        mPickerConfig?.mMinCalendar?.year = 1970
        mPickerConfig?.mMinCalendar?.month = 1
        mPickerConfig?.mMinCalendar?.day = 1

        // selectable range ends 50 years from now
        mPickerConfig?.mMaxCalendar?.setNoRange(false)
        mPickerConfig?.mMaxCalendar?.year = cal.get(Calendar.YEAR) + 50
        mPickerConfig?.mMaxCalendar?.month = 12
        mPickerConfig?.mMaxCalendar?.day = 31

        mPickerConfig?.mWheelTVSelectorColor = resources.getColor(R.color.normal_txt_color)
        mPickerConfig?.mWheelTVNormalColor = Color.parseColor("#60000000")

        mTimeWheel = TimeWheel(this, mPickerConfig)

        year?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                yearTime = newValue
            }
        })
        month?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                monthTime = newValue
            }
        })
        day?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                dayTime = newValue
            }
        })

        // Only visibility changes; the hidden day wheel still holds a value, which getTime2 does
        // not read.
        if (hideDay == true) {
            day?.visibility = View.GONE
        } else {
            day?.visibility = View.VISIBLE
        }

        cancelTv?.setOnClickListener(this)
        sureTv?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

    }

    /**
     * The backdrop and cancel button lead to the same cancel callback; while no listener is set,
     * every click is ignored.
     */
    override fun onClick(v: View?) {
        if (v == emptyView) {
            listener?.cancel()
        } else if (v == cancelTv) {
            listener?.cancel()
        } else if (v == sureTv) {
            if (hideDay == true) {
                listener?.sure(getTime2())
            } else {
                listener?.sure(getTime())
            }
        }
    }


    /**
     * Clearing the calendar zeroes the time fields, so the result is local midnight at the start
     * of the picked day; for 2024, month 3, day 15 the MONTH field gets 2 and the result is
     * 2024-03-15 00:00:00.000.
     */
    private fun getTime() : Long{
        var cal = Calendar.getInstance()
        cal.clear()
        cal.set(Calendar.YEAR, mTimeWheel?.currentYear ?: 0)
        cal.set(Calendar.MONTH, (mTimeWheel?.getCurrentMonth() ?: 0) - 1) // 0开始的
        cal.set(Calendar.DAY_OF_MONTH, mTimeWheel?.currentDay ?: 0)

        currentTime = cal.timeInMillis
        return currentTime
    }

    /**
     * Returns the last millisecond of the picked month by building the first day of the following
     * month and subtracting 1 ms.
     */
    private fun getTime2() : Long{
        var cal = Calendar.getInstance()
        cal.clear()
        var year = mTimeWheel?.currentYear ?: 0
        var month = mTimeWheel?.getCurrentMonth() ?: 0
        // December rolls over into January of the next year; picking 2023/12 gives 2024-01-01
        // 00:00 minus 1 ms, which is 2023-12-31 23:59:59.999.
        if (month == 12) {
            year+=1
            month = 0
        }
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month) // the month after the one picked, as MONTH counts from 0
        cal.set(Calendar.DAY_OF_MONTH, 1)

        currentTime = cal.timeInMillis -1
        return currentTime
    }

    /**
     * sure receives epoch milliseconds computed in the default time zone; cancel signals that the
     * picker was dismissed without a choice.
     */
    interface TimeListener {
        fun sure(time: Long)
        fun cancel()
    }

    /**
     * Replaces any earlier listener, so only one receives callbacks.
     */
    fun setTimeListener(listener: TimeListener) {
        this.listener = listener
    }
}
