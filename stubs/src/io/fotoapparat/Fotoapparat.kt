// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

/**
 * No camera can be opened here: start() reports that to cameraErrorCallback, and a picture
 * taken never becomes available, so the callers' whenAvailable blocks do not run.
 */
class Fotoapparat(
        private val context: Context,
        private val view: CameraView,
        private val focusView: FocusView?,
        private val lensPosition: Iterable<LensPosition>.() -> LensPosition?,
        private val cameraConfiguration: CameraConfiguration,
        private val logger: Logger,
        private val cameraErrorCallback: (CameraException) -> Unit
) {

    fun start() {
        logger.log("Fotoapparat stand-in: no camera available")
        cameraErrorCallback(CameraException("No camera available"))
    }

    fun stop() {
    }

    fun autoFocus(): Fotoapparat = this

    fun takePicture(): PhotoResult = PhotoResult(PendingResult())
}
