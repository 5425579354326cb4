/*
 * Shows a help page inside a web view fragment, loading one of two fixed URLs depending on
 * MyAppLike.networkEnvironment, with the suggest bar hidden and the back view finishing the
 * activity.
 */
package com.telrazo.ixlebex.me.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction
import com.ixlebex.ewingswebview.EwingWebViewFragment
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.MyAppLike

class CollectionSetHelpAct : BaseActivity() {
    /**
     * Kept as a field so onBackPressed can reach the same fragment instance placed in
     * R.id.content.
     */
    var webViewFragment: EwingWebViewFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_help_web)

        // environment 3 is the release environment; everything else uses the test host
        val url = if (MyAppLike.networkEnvironment == 3) {
            "https://static.example/driverCaptainHelp/receiptHelp.html"
        } else {
            "https://statictest.example/driverCaptainHelp/receiptHelp.html"
        }

        val suggest = findViewById<RelativeLayout>(R.id.suggest)
        suggest.visibility = View.GONE
        webViewFragment = EwingWebViewFragment.newInstance(url)
        var beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.content, webViewFragment!!).commit()
        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }
    }

    /**
     * super is not called, so the system back key never finishes the activity here and back
     * handling rests entirely on fanhui, while the back view in the layout calls finish directly.
     */
    override fun onBackPressed() {
        webViewFragment?.fanhui()
    }
}
