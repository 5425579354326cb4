/*
 * Shows the last step of the goods-hauling certification. The progress button reports RESULT_OK to
 * the caller and closes this screen. Back, from the icon or the system key, goes to
 * SourceDetailActivity2 instead.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2

/**
 *  @包名:      com.telrazo.ixlebex.me.activity
 *  @描述:      我要拉货 认证第三步
 */
class GoodsCertifyStep3Act : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_goods_certify_step3)
        setStatusBar()
        findViewById<ImageView>(R.id.backIv).setOnClickListener { back() }
        // The caller receives RESULT_OK only through this button; leaving by back sets no result
        // here.
        findViewById<TextView>(R.id.progressTv).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Replaces the default finish so the system back key also navigates to the source detail.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * This does not call finish; with CLEAR_TOP, a SourceDetailActivity2 already in the task has
     * the screens above it, this one included, cleared, and the SINGLE_TOP instance is reused.
     */
    fun back() {
        val intent = SourceDetailActivity2.intentBuilder(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

}
