package com.telrazo.ixlebex.util

import android.os.Build

/**
 * Phone maker checks, for settings that only some systems have.
 */
class RomUtil {
    companion object {
        /**
         * True on vivo and OPPO phones (including their sub-brands that report the same maker).
         */
        fun isVivoOrOppo(): Boolean {
            val maker = (Build.MANUFACTURER ?: "") + " " + (Build.BRAND ?: "")
            return maker.contains("vivo", true) || maker.contains("oppo", true)
        }
    }
}
