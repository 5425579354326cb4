/*
 * Popup view for choosing an hour of the day. The constructor inflates pop_hour_min and calls
 * initData, which styles a PickerConfig and hands it with this view to TimeWheel2. On confirm, the
 * wheel's current hour is formatted as "HH:00" and passed to the TimeListener with the raw hour.
 * Tapping the blank area or cancel calls cancel. Nothing happens until setTimeListener has been
 * called.
 */
package com.telrazo.ixlebex.me.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jzxiang.pickerview.TimeWheel2
import com.jzxiang.pickerview.config.PickerConfig
import com.jzxiang.pickerview.wheel.WheelView
import com.telrazo.ixlebex.R

class HourAndMinPop : LinearLayout, View.OnClickListener {

    var emptyView :View? = null
    var cancelTv:TextView? = null
    var sureTv:TextView? = null
    /**
     * The only source of the selected hour that is read in this class.
     */
    private var mTimeWheel: TimeWheel2? = null
    var hour : WheelView?= null
    var min : WheelView?= null
    private var listener: TimeListener? = null
    private var mPickerConfig: PickerConfig? = null

    constructor(context: Context) : super(context) {
        val root = LayoutInflater.from(context).inflate(R.layout.pop_hour_min, this)
        emptyView = root.findViewById(R.id.empty)
        cancelTv = root.findViewById(R.id.cancel_tv)
        sureTv = root.findViewById(R.id.sure_tv)
        initData()
    }

    fun initData(){
        mPickerConfig = PickerConfig()
        mPickerConfig?.mYear = "年"
        mPickerConfig?.mMonth = "月"
        mPickerConfig?.mDay = "日"
        mPickerConfig?.mHour = ""
        mPickerConfig?.mMinute = "分"
        mPickerConfig?.mWheelTVSize = 18
        mPickerConfig?.mWheelTVSelectorColor = resources.getColor(R.color.normal_txt_color)

        // Unselected wheel items use this semi-transparent color, while the selected item uses
        // normal_txt_color.
        mPickerConfig?.mWheelTVNormalColor =  Color.parseColor("#60000000")

        // Built after the config is filled in, so the wheel sees the label, size and color
        // settings.
        mTimeWheel = TimeWheel2(this, mPickerConfig)

        cancelTv?.setOnClickListener(this)
        sureTv?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if(v==emptyView){
            listener?.cancel()
        }else if(v==cancelTv){
            listener?.cancel()
        }else if(v==sureTv){
            // Sends the formatted text and the hour as an Int; a null wheel reports hour 0.
            listener?.sure(getTime(),mTimeWheel?.currentHour?:0)
        }
    }

    private fun getHourTime() :String{
        // Pads single digits to two places: hour 7 gives "07", while hour 14 stays "14".
        return if((mTimeWheel?.currentHour?:0)<10) "0"+mTimeWheel?.currentHour else mTimeWheel?.currentHour.toString()
    }

    // minutes are always whole hours
    private fun getMinTime() :String{
        return "00"
    }

    private fun getTime() :String{
         // Joins the padded hour and the fixed minutes, for example hour 9 gives "09:00".
         return getHourTime()+":"+ getMinTime()
    }

    /**
     * Must be set before the user taps, because onClick reaches the listener only through a
     * null-safe call.
     */
    fun setTimeListener(listener: TimeListener) {
        this.listener = listener
    }

    interface TimeListener {
        fun cancel()
        /**
         * time is the "HH:00" text and hour is the same value as a number from 0 upward.
         */
        fun sure(time :String,hour : Int)
    }

}
