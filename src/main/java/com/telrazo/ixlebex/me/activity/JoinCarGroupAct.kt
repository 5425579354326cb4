/*
 * Offers three ways to join a fleet: scanning a code, viewing past applications, or searching
 * fleet leaders. Scanning goes through a camera permission request first. Its result arrives in
 * setPermissionOprate, which starts the ZXing scanner on success or shows a toast otherwise. The
 * scanner's answer returns through onActivityResult, where non-null contents open
 * ScanCarLeaderGoodsAct with the scanned text. The other two buttons start their activities
 * directly.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment

/**
 *  @包名:    com.telrazo.ixlebex.me.activity
 */
class JoinCarGroupAct : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_join_car_group)

        // Puts a TitleFragment with the page title into titleView, replacing any fragment there.
        supportFragmentManager.beginTransaction().replace(R.id.titleView,TitleFragment.build("加入车队",true)).commit()

        findViewById<TextView>(R.id.scanTv).setOnClickListener(this)
        findViewById<TextView>(R.id.historyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.searchTv).setOnClickListener(this)
    }

    /**
     * Compares the clicked view with each button looked up by id; a view that matches none is
     * ignored.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.scanTv)){
            // Does not scan yet; scanning waits for the permission callback below.
            requestPermission(arrayOf(Manifest.permission.CAMERA), "允许司机宝使用本地相机权限，功能才可正常使用")
        }else if (v == findViewById<TextView>(R.id.historyTv)){
            startActivity(Intent(this,ApplyHistoryAct::class.java))
        }else if (v == findViewById<TextView>(R.id.searchTv)){
            startActivity(Intent(this,SearchCarLeaderAct::class.java))
        }
    }

    /**
     * Called with the outcome of requestPermission; the base handling runs first.
     */
    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (isSuccess) {
            // Opens the scanner, whose result comes back to onActivityResult.
            IntentIntegrator(this).initiateScan()
        } else {
            toastInfo("无法打开相机")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scanned fleet code opens that fleet's goods, which offer joining to a driver not in it yet.
        val contents = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents
        // contents is null when the result is not a scan or the scan was cancelled, so nothing
        // opens then.
        if (contents != null) {
            startActivity(Intent(this, ScanCarLeaderGoodsAct::class.java).putExtra("contents", contents))
        }
    }
}
