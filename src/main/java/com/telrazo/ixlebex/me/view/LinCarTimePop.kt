/*
 * Shows a year/month/day wheel picker inside a LinearLayout, limited to the range from now to 30
 * days ahead, and reports the choice as epoch milliseconds to a TimeListener. The constructor
 * inflates the layout, stores hideDay and then runs initData, which builds a TimeWheel over this
 * view and wires the clicks. The confirm button reads the wheel's current values through getTime,
 * or through getTime2 when hideDay is true. Clicks do nothing until setTimeListener has been
 * called.
 */
package com.telrazo.ixlebex.me.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jzxiang.pickerview.TimeWheel
import com.jzxiang.pickerview.config.PickerConfig
import com.jzxiang.pickerview.data.WheelCalendar
import com.jzxiang.pickerview.wheel.OnWheelChangedListener
import com.jzxiang.pickerview.wheel.WheelView
import com.telrazo.ixlebex.R
import java.util.Calendar

/**
 * 日期时间选择
 */
class LinCarTimePop(context: Context, hideDay: Boolean? = false): LinearLayout(context), View.OnClickListener {


    private var hideDay: Boolean? = false //隐藏日期选择

    var emptyView: View? = null
    var cancelTv: TextView? = null
    var sureTv: TextView? = null
    var year: WheelView? = null
    var month: WheelView? = null
    var day: WheelView? = null

    private var listener: TimeListener? = null

    private var mPickerConfig: PickerConfig? = null
    private var mTimeWheel: TimeWheel? = null
    private var yearTime: Int = 0
    private var monthTime: Int = 0
    private var dayTime: Int = 0

    private var currentTime: Long = 0L

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_effective_time_detail, this)
        emptyView = view.findViewById(R.id.empty)
        cancelTv = view.findViewById(R.id.cancel) //取消
        sureTv = view.findViewById(R.id.sure) //确定
        year = view.findViewById(R.id.year)
        month = view.findViewById(R.id.month)
        day = view.findViewById(R.id.day)
        // This must run before initData, because initData reads the field, not the constructor
        // parameter.
        this.hideDay = hideDay

        initData()
    }

    /**
     * 初始化数据
     */
    fun initData(){
        mPickerConfig = PickerConfig()
        mPickerConfig?.mYear = "年"
        mPickerConfig?.mMonth = "月"
        mPickerConfig?.mDay = "日"
        mPickerConfig?.mHour = "时"
        mPickerConfig?.mMinute = "分"

        mPickerConfig?.mWheelTVSize = 18
        mPickerConfig?.cyclic = false //是否循环每一个时间
        mPickerConfig?.mMinCalendar = WheelCalendar(System.currentTimeMillis())
        // The L suffix makes 30*24*60*60*1000 a Long multiplication; as an Int, 2,592,000,000
        // would overflow past 2,147,483,647.
        mPickerConfig?.mMaxCalendar = WheelCalendar(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L)
        mPickerConfig?.mWheelTVSelectorColor = resources.getColor(R.color.normal_txt_color)
        // ARGB string: alpha 0x60 over black, so the unselected text is translucent.
        mPickerConfig?.mWheelTVNormalColor = Color.parseColor("#60000000")

        mTimeWheel = TimeWheel(this, mPickerConfig)

        year?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                yearTime = newValue
            }
        })
        month?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                monthTime = newValue
            }
        })
        day?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                dayTime = newValue
            }
        })

        // Only the day wheel's visibility changes; the TimeWheel still keeps a current day, and
        // getTime2 reads it.
        if (hideDay == true){
            //选择月份
            day?.visibility = GONE
        }else{
            //选择日期和月分
            day?.visibility = VISIBLE
        }

        cancelTv?.setOnClickListener(this)
        sureTv?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
    }

    /**
     * The empty area and the cancel button both report cancel; confirm chooses its time method by
     * hideDay.
     */
    override fun onClick(v: View?) {
        if (v == emptyView){
            listener?.cancel()
        }else if (v == cancelTv){ //取消
            listener?.cancel()
        }else if(v == sureTv){
            if (hideDay == true){ //如果是年月的时候
                listener?.sure(getTime2())
            }else{ //选择年月日的时候
                listener?.sure(getTime())
            }
        }
    }

    /**
     * 选择年月和日的时候：获取所选的时间
     */
    private fun getTime(): Long{
        val calendar = Calendar.getInstance()
        // clear() zeroes every field, so the result is local midnight of the chosen date.
        calendar.clear()
        val year = mTimeWheel?.currentYear ?: 0
        calendar.set(Calendar.YEAR, year)
        // Calendar.MONTH is zero-based, so wheel month 3 becomes 2.
        val month = (mTimeWheel?.currentMonth ?: 0) - 1
        calendar.set(Calendar.MONTH, month)
        val day = mTimeWheel?.currentDay ?: 0
        calendar.set(Calendar.DAY_OF_MONTH, day)

        currentTime = calendar.timeInMillis
        return currentTime
    }

    /**
     * 只选择年月的时候：获取所选的时间
     */
    private fun getTime2(): Long{
        val calendar = Calendar.getInstance()
        calendar.clear()
        var year = mTimeWheel?.currentYear ?: 0
        var month = mTimeWheel?.currentMonth ?: 0
        // Moves to the next month and wraps December into January of the next year.
        if (month == 12){
            month = 1
            year++
        }else{
            month++
        }

        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month -1)
        val day = mTimeWheel?.currentDay ?: 0
        calendar.set(Calendar.DAY_OF_MONTH, day)

        // For example, month 12 and day 5 become January 5 of the next year at midnight;
        // subtracting 1 ms gives 23:59:59.999 on January 4.
        currentTime = calendar.timeInMillis - 1 //取下一个月对应日期的前一毫秒
        return currentTime
    }

    /**
     * 选中的时间接口回调
     */
    interface TimeListener{

        fun cancel()

        /**
         * time is local-time epoch milliseconds from getTime or getTime2.
         */
        fun sure(time: Long)
    }

    fun setTimeListener(listener: TimeListener){
        this.listener = listener
    }
}
