/*
 * Gives activities helpers for the status bar: one sets a solid color and picks dark or light
 * icons, the other makes the bar transparent so content draws beneath it. Subclasses call one of
 * them, as CameraAct does before setContentView.
 */
package com.example.flutter_sjbdriver.base

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ralmetra.R

open class BaseActivity : AppCompatActivity() {
    /**
     * Default style is a white bar with dark icons.
     */
    open fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.white), true)
    }

    open fun setStatusBar(statusBarColor: Int, isLightBar: Boolean) {
        // The bar background flag must be set and the translucent flag cleared, or statusBarColor
        // has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = statusBarColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current flags are read so that only the light-status bit changes and other
            // visibility bits are kept.
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = if (isLightBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    open fun setStatusBarImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // This assignment replaces every existing visibility flag rather than merging with
            // them.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
