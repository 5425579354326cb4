/*
 * Receives a search's success flag and a nullable list of nullable string-keyed maps.
 */
package com.example.flutter_sjbdriver.util

import android.util.ArrayMap

interface OnSearchCallBack {
    fun onSearched(success: Boolean, result: MutableList<ArrayMap<String, Any?>?>?)
}
