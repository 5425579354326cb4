/*
 * Reports whether the device supports any 64-bit ABI: true exactly when
 * Build.SUPPORTED_64_BIT_ABIS is non-empty.
 */
package com.example.flutter_sjbdriver.util

import android.os.Build

class CpuUtil {
    companion object{
        fun cpuIs64(): Boolean {
            val abis: Array<String> = Build.SUPPORTED_64_BIT_ABIS
            return abis.isNotEmpty()
        }
    }
}
