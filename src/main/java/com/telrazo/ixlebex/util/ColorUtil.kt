/*
 * Blends two color strings by a fraction using ArgbEvaluator.
 */
package com.telrazo.ixlebex.util

import android.animation.ArgbEvaluator
import android.graphics.Color

class ColorUtil {

    companion object {
        /**
         * A percent of 0 gives startColor and 1 gives endColor; Color.parseColor throws
         * IllegalArgumentException for an unparseable string.
         */
        fun calculateColor(
            startColor: String,
            endColor: String,
            percent: Float
        ): Int {
            val argbEvaluator = ArgbEvaluator()
            return argbEvaluator.evaluate(percent, Color.parseColor(startColor), Color.parseColor(endColor)) as Int
        }
    }
}
