/*
 * Defines camera setups as sealed subclasses, each pairing a lens selector with a Fotoapparat
 * configuration. Back is the only subclass, and CameraAct passes both of its fields straight into
 * the Fotoapparat constructor.
 */
package com.example.flutter_sjbdriver.camera

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio

/**
 * lensPosition picks one lens from those available and may return null when none matches.
 */
sealed class Camera(
        val lensPosition: (Iterable<LensPosition>) -> LensPosition?,
        val configuration: CameraConfiguration
) {
    /**
     * Rear lens: focus prefers continuous picture focus, then auto; preview uses the highest fps
     * range; pictures use the highest wide-ratio resolution, then the highest standard one. The
     * empty frameProcessor leaves preview frames unprocessed.
     */
    object Back : Camera(
            back(),
            CameraConfiguration(
                    focusMode = firstAvailable(
                            continuousFocusPicture(),
                            autoFocus()
                    ),
                    frameProcessor = {},
                    previewFpsRange = highestFps(),
                    pictureResolution = firstAvailable(
                            wideRatio(highestResolution()),
                            standardRatio(highestResolution())
                    )
            )
    )
}
