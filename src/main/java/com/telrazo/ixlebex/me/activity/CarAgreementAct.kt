/*
 * Shows vehicle registration documents as swipeable pages, one web view fragment per entry, each
 * loading that entry's pactVehicleRegisterUrl from the "vehicleRegister" list passed in the
 * intent. Swipes and the left/right arrow images both move the same ViewPager. The shared
 * currentIndex keeps the two in agreement: clicks change it and set the page, and onPageSelected
 * copies the shown page back into it and updates which arrows are visible. The adapter reads
 * urlList each time it is asked, so the list must be loaded before the adapter is attached.
 */
package com.telrazo.ixlebex.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixlebex.ewingswebview.EwingWebViewFragment
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.ApplyAgreementBean

/**
 * 描述：车辆信息登记表
 */
class CarAgreementAct: BaseActivity(),View.OnClickListener{

    private var viewPagerAdapter: MyViewPagerAdapter? = null

    /**
     * Zero-based index of the page on screen, written both by arrow clicks and by the page-change
     * listener.
     */
    var currentIndex = 0

    /**
     * Stays null if the intent has no "vehicleRegister" extra, in which case the adapter reports
     * zero pages.
     */
    var urlList :ArrayList<ApplyAgreementBean.VehicleRegister>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_agreement)

        supportFragmentManager.beginTransaction().replace(R.id.titleFl, TitleFragment.build("车辆信息登记表", true)).commit()
        // Read before the adapter is created because getCount and getItem depend on it.
        urlList = intent.getParcelableArrayListExtra("vehicleRegister")
        // The first page is index 0, so there is nothing to the left; the right arrow appears only
        // with at least two entries, e.g. one entry leaves both arrows hidden.
        findViewById<ImageView>(R.id.leftIv).visibility = View.GONE
        if(urlList != null && urlList!!.size >= 2){
            findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.rightIv).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.leftIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.rightIv).setOnClickListener(this)

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // keep the arrow buttons in step with swipes
                currentIndex = position
                if(position == 0){
                    findViewById<ImageView>(R.id.leftIv).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.leftIv).visibility = View.VISIBLE
                }
                // The last page is size - 1, e.g. with 3 entries the right arrow hides at position
                // 2; a null list gives -1, which no position matches.
                if(position == (urlList?.size ?: 0)- 1){
                    findViewById<ImageView>(R.id.rightIv).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE
                }
            }
        })
        with(findViewById<ViewPager>(R.id.viewPager)){
            // currentIndex is still 0 here, so this asks for the first page.
            currentItem = currentIndex
        }
        viewPagerAdapter = MyViewPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter


    }


    /**
     * Moves one page left or right, keeping currentIndex within 0..size-1, then sets currentItem
     * so the page-change listener refreshes the arrows.
     */
    override fun onClick(v: View?) {
        if(v == findViewById<ImageView>(R.id.leftIv)){
            currentIndex--
            if(currentIndex < 0){
                currentIndex =0
            }
            with(findViewById<ViewPager>(R.id.viewPager)){
                currentItem = currentIndex
            }
        }else if(v == findViewById<ImageView>(R.id.rightIv)){
            currentIndex++
            if(currentIndex >= (urlList?.size ?: 0)){
                currentIndex = (urlList?.size ?: 0) -1
            }
            with(findViewById<ViewPager>(R.id.viewPager)){
                currentItem = currentIndex
            }


        }
    }

    /**
     * Inner so it can read the activity's urlList; FragmentPagerAdapter keeps the fragments it
     * creates in the given FragmentManager.
     */
    inner class MyViewPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            // Positions come from getCount, so get stays within the list; a missing entry passes a
            // null URL to the fragment.
            return EwingWebViewFragment.newInstance(urlList?.get(position)?.pactVehicleRegisterUrl)
        }

        override fun getCount(): Int {
            // Zero for a null or empty list, otherwise the number of entries.
            return if(urlList == null || (urlList != null && urlList!!.size == 0)){
                0
            }else{
                urlList?.size ?: 0
            }
        }


    }
}
