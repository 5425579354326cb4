/*
 * Shows the waybill number after a sign-for application succeeds, lets the user copy it, and
 * closes from either the bottom button or the back arrow. Both inputs come from intent extras read
 * in onCreate. A re-authentication warning is toasted once, after the listeners are set, when
 * toastQxd is true.
 */
package com.telrazo.ixlebex.order.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.utl.DimenTool

/**
 * 申请签收成功的页面
 */
class ApplySignSuccessAct : BaseActivity() {

    var orderNumber = ""// 运单号
    var toastQxd:Boolean? = false// 是否需要提示重新认证

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_apply_sign_success)

        // Because of intent?., toastQxd can be null; the later check compares with true, so null
        // behaves like false.
        toastQxd = intent?.getBooleanExtra("toastQxd",false)
        orderNumber = intent?.getStringExtra("orderNumber") ?: ""

        findViewById<TextView>(R.id.orderNumberTv).text = "运单号：$orderNumber"// 运单号

        findViewById<TextView>(R.id.copyTv).setOnClickListener {
            // The extra falls back to an empty string, so nothing is copied when no number was
            // passed.
            if (orderNumber.isNullOrEmpty()) return@setOnClickListener

            val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val cData = ClipData.newPlainText("orderNumber", orderNumber)
            manager.primaryClip = cData
            toastInfo("复制成功", DimenTool.dip2px(this, 30f))
        }

        findViewById<TextView>(R.id.btn).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }

        if(toastQxd == true){
            toastInfo("系统检测到您的身份信息错误，请及时重新认证，以免影响运费到账。")
        }
    }
}
