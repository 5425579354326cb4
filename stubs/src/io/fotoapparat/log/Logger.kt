// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.log

import android.util.Log

interface Logger {
    fun log(message: String)
}

fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}
