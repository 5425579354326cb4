/*
 * Opens the app from a link. If the intent's data string contains "ixlebex", it starts
 * MainActivity with the whole string as the "extInfo" extra; otherwise, or when there is no data,
 * it shows an error toast. In every case it finishes itself.
 */
package com.example.flutter_sjbdriver

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.example.flutter_sjbdriver.base.BaseActivity
import com.hjq.toast.ToastUtils
import com.telrazo.ixlebex.R

class JumpAct: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_empty)
        setStatusBar()

        val dataString = intent?.dataString
        if(TextUtils.isEmpty(dataString)){
            ToastUtils.show("未识别到跳转内容，应用打开失败")
            finish()
            return
        }

        if (dataString?.contains("ixlebex") == true) {
            startActivity(Intent(this@JumpAct, MainActivity::class.java).also {
                it.putExtra("extInfo", dataString)
            })
            finish()
        }else{
            ToastUtils.show("无法识别跳转内容，应用打开失败")
            finish()
        }

    }
}
