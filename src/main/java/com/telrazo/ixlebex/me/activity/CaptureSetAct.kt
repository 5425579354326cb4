/*
 * Lets the user enter a capture IP address and port and save them. On save, both fields are stored
 * as the raw entered text in the preferences file named FlutterSharedPreferences. The keys carry
 * the flutter. prefix, which is the naming Flutter's shared_preferences plugin uses on Android.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity

class CaptureSetAct : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStatusBar()
		setContentView(R.layout.act_capture_set)
		findViewById<ImageView>(R.id.backIv).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				finish()
			}
		})
		findViewById<AppCompatButton>(R.id.saveBtn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// apply() updates memory at once and writes to disk in the background, so the
				// success toast does not wait for the write.
				getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
						.putString("flutter.captureIp", findViewById<AppCompatEditText>(R.id.ipEt).text.toString())
						.putString("flutter.capturePort", findViewById<AppCompatEditText>(R.id.portEt).text.toString())
						.apply()
				toastInfo("保存成功")
			}
		})


	}
}
