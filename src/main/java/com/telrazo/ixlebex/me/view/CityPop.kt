/*
 * Picker view for choosing a province. The constructor inflates pop_city, keeps regionCode and
 * calls initData. initData reads the provinces from NewCityDBHelper and builds a parallel list of
 * their names. It then hands the names, a styled PickerConfig and a starting index to CityWheel.
 * Clicks on the blank area, cancel or confirm go to the CityListener set through setTimeListener;
 * until one is set, they do nothing.
 */
package com.telrazo.ixlebex.me.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jzxiang.pickerview.config.PickerConfig
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.db2.NewCity
import com.telrazo.ixlebex.db2.NewCityDBHelper

class CityPop : LinearLayout, View.OnClickListener {

    var emptyView :View? = null
    var cancelTv:TextView? = null
    var sureTv:TextView? = null
    private var mTimeWheel: CityWheel? = null
    private var listener: CityListener? = null
    private var mPickerConfig: PickerConfig? = null
    var cityList :ArrayList<NewCity>? = null
    /**
     * Holds the names in the same order as cityList, so one wheel index selects from both lists.
     */
    var cityNameList :ArrayList<String>? = null
    var regionCode: String? = ""

    /**
     * A non-empty regionCode must parse as a Long: initData calls toLong on it, and that call
     * throws NumberFormatException for other text.
     */
    constructor(context: Context,regionCode : String) : super(context) {
        val root = LayoutInflater.from(context).inflate(R.layout.pop_city, this)
        emptyView = root.findViewById(R.id.empty)
        cancelTv = root.findViewById(R.id.cancel_tv)
        sureTv = root.findViewById(R.id.sure_tv)
        this.regionCode = regionCode
        initData()
    }

    fun initData(){
        val daoSession = NewCityDBHelper.getDaoSession(context)
        val cityDao = daoSession.cityDao
        // The DAO's province list is copied into a new ArrayList.
        cityList = ArrayList(cityDao.province)
        cityNameList = ArrayList()
        // index of the province matching regionCode, selected initially
        var idx = 0
        if(cityList!=null){
            val size = cityList!!.size
            for(i in 0 until size){
                // A null name becomes an empty string, so the entry keeps its slot and both lists
                // stay aligned.
                cityNameList?.add(cityList!!.get(i)?.regionName?:"")
                // The last province whose regionCode equals the parsed value wins; with no match,
                // idx stays 0. Example: if index 3 matches, the wheel opens on index 3.
                if(!regionCode.isNullOrEmpty()&&cityList!!.get(i)?.regionCode==regionCode?.toLong()){
                    idx = i
                }
            }
        }
        mPickerConfig = PickerConfig()
        mPickerConfig?.mYear = "年"
        mPickerConfig?.mMonth = "月"
        mPickerConfig?.mDay = "日"
        mPickerConfig?.mHour = ""
        mPickerConfig?.mMinute = "分"
        mPickerConfig?.mWheelTVSize = 18
        mPickerConfig?.mWheelTVSelectorColor = resources.getColor(R.color.normal_txt_color)

        mPickerConfig?.mWheelTVNormalColor = Color.parseColor("#60000000")

        // The wheel gets this view as its host, the styling, the names and the starting index.
        mTimeWheel = CityWheel(this, mPickerConfig,cityNameList,idx)
        cancelTv?.setOnClickListener(this)
        sureTv?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
    }


    /**
     * Tapping outside the wheel counts as cancel.
     */
    override fun onClick(v: View?) {
        if(v==emptyView){
            listener?.cancel()
        }else if(v==cancelTv){
            listener?.cancel()
        }else if(v==sureTv){
            // The wheel's index picks the matching NewCity, or 0 if the wheel is null. With an
            // empty cityList, get(0) throws IndexOutOfBoundsException.
            listener?.sure( if(cityList!=null) cityList!!.get(mTimeWheel?.currentIndex?:0) else  null)
        }
    }

    /**
     * Despite its name, this sets the CityListener that receives the province choice.
     */
    fun setTimeListener(listener: CityListener) {
        this.listener = listener
    }

    interface CityListener {
        fun cancel()
        /**
         * Receives the NewCity at the selected index, or null when cityList is null.
         */
        fun sure(city :NewCity?)
    }

}
