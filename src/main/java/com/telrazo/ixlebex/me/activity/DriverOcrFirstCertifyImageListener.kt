/*
 * Passes QuaInfoView image events to DriverOcrFirstCertifyStep1Act. Album and camera both set
 * imageType 4, and enable changes trigger isNext. showNo nudges the scroll view down.
 */
package com.telrazo.ixlebex.me.activity

import android.widget.ScrollView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.view.QuaInfoView

/**
 *  @包名:    com.telrazo.ixlebex.me.activity
 */
class DriverOcrFirstCertifyImageListener(private val activity: DriverOcrFirstCertifyStep1Act) : QuaInfoView.ItemClickListener {
    override fun album() {
        activity.imageType = 4
    }

    override fun takePhoto() {
        activity.imageType = 4
    }

    /**
     * The passed flag is unused; the activity recomputes the next-button state itself.
     */
    override fun isEnable(isEnable: Boolean) {
        activity.isNext()
    }

    /**
     * After 300 ms, contentLv scrolls down by 60 dp converted to pixels through DimenTool.
     */
    override fun showNo() {
        activity.findViewById<ScrollView>(R.id.contentLv).postDelayed({
            activity.findViewById<ScrollView>(R.id.contentLv).scrollBy(0,DimenTool.dip2px(activity.baseContext,60f))
        },300)
    }
}
