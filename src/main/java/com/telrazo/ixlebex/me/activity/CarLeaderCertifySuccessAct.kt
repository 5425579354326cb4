/*
 * Success screen after certification whose exits depend on two inputs: the isRegister extra and a
 * target class read once from the shared ActRouter.router. The finish button and back each send
 * the user to a different screen based on these. Paths that use the shared router clear it
 * afterwards, so it is not reused on a later visit.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.main.activity.MainActivity
import com.telrazo.ixlebex.me.bean.ActRouter

class CarLeaderCertifySuccessAct : BaseActivity() {

    var isRegister = false
    /**
     * Captured once in onCreate and never re-read, so later changes to ActRouter.router do not
     * affect this screen.
     */
    private var router: Class<out FragmentActivity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_leader_certify_success)
        isRegister = intent.getBooleanExtra("isRegister", false)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            back()
        }
        router = ActRouter.router
        findViewById<TextView>(R.id.finishTv).setOnClickListener {
            // A non-null router forces the registration path. The finish button then closes every
            // activity before opening MyInfoActivity.
            if (router != null) {
                isRegister = true
            }
            if (isRegister) {
                finishAll()
            }
            val intent = MyInfoActivity.intentBuilder(activity)
            intent.putExtra("isRegister", isRegister)
            // SINGLE_TOP together with CLEAR_TOP reuses an existing MyInfoActivity and removes the
            // activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            // When isRegister is true, finishAll() has already run, so a separate finish() is
            // skipped.
            if (!isRegister) {
                finish()
            }
            ActRouter.router = null
        }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Example: isRegister false with a router set opens the router class. With no router it opens
     * MyInfoActivity. When isRegister is true it opens MainActivity after closing all activities.
     */
    fun back() {
        if (isRegister) {
            finishAll()
            startActivity(MainActivity.intentBuilder(activity))
        } else if (router == null) {
            val intent = MyInfoActivity.intentBuilder(activity)
            intent.putExtra("isRegister", isRegister)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            // Safe to force-unwrap because this branch is reached only when router is non-null.
            val intent = Intent(this, router!!)
            intent.putExtra("isRegister", isRegister)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            ActRouter.router = null
        }
    }
}
