// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.configuration

import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.highestResolution

data class CameraConfiguration(
        val focusMode: Iterable<FocusMode>.() -> FocusMode?,
        val frameProcessor: ((Frame) -> Unit)? = null,
        val previewFpsRange: Iterable<FpsRange>.() -> FpsRange?,
        val previewResolution: Iterable<Resolution>.() -> Resolution? = highestResolution(),
        val pictureResolution: Iterable<Resolution>.() -> Resolution? = highestResolution()
)
