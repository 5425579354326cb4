// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

fun back(): Iterable<LensPosition>.() -> LensPosition? = { firstOrNull { it == LensPosition.Back } }

fun front(): Iterable<LensPosition>.() -> LensPosition? = { firstOrNull { it == LensPosition.Front } }

/** The first selector that picks something wins. */
fun <T> firstAvailable(vararg selectors: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    selectors.asSequence().mapNotNull { it(this) }.firstOrNull()
}

fun continuousFocusPicture(): Iterable<FocusMode>.() -> FocusMode? = { firstOrNull { it == FocusMode.ContinuousFocusPicture } }

fun autoFocus(): Iterable<FocusMode>.() -> FocusMode? = { firstOrNull { it == FocusMode.Auto } }

fun fixed(): Iterable<FocusMode>.() -> FocusMode? = { firstOrNull { it == FocusMode.Fixed } }

fun highestFps(): Iterable<FpsRange>.() -> FpsRange? = { maxByOrNull { it.max } }

fun highestResolution(): Iterable<Resolution>.() -> Resolution? = { maxByOrNull { it.area } }

/** 16:9 resolutions only, then [selector]. */
fun wideRatio(selector: Iterable<Resolution>.() -> Resolution?): Iterable<Resolution>.() -> Resolution? =
        aspectRatio(16f / 9f, selector)

/** 4:3 resolutions only, then [selector]. */
fun standardRatio(selector: Iterable<Resolution>.() -> Resolution?): Iterable<Resolution>.() -> Resolution? =
        aspectRatio(4f / 3f, selector)

private fun aspectRatio(ratio: Float, selector: Iterable<Resolution>.() -> Resolution?): Iterable<Resolution>.() -> Resolution? = {
    filter { it.height > 0 && abs(it.width.toFloat() / it.height - ratio) <= 0.05f }.selector()
}
