/*
 * Defines the two camera choices for Fotoapparat, each pairing a lens selector with a fixed
 * configuration. Back prefers continuous picture focus and Front prefers fixed focus, both falling
 * back to autofocus. Both use the highest preview frame rate and the highest-resolution wide-ratio
 * preview, else standard ratio. Only Back sets a frame processor, and it does nothing.
 */
package com.telrazo.ixlebex.me.activity

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio

/**
 * lensPosition runs on the available lens positions and returns the one to open, or null when none
 * matches.
 */
sealed class Camera(
		val lensPosition: Iterable<LensPosition>.() -> LensPosition?,
		val configuration: CameraConfiguration
) {
	object Back : Camera(
			back(),
			CameraConfiguration(
					focusMode = firstAvailable(
							continuousFocusPicture(),
							autoFocus()
					),
					frameProcessor = {
						// Preview frames are not processed
					},
					previewFpsRange = highestFps(),
					previewResolution = firstAvailable(
							wideRatio(highestResolution()),
							standardRatio(highestResolution())
					)
			)
	)

	object Front : Camera(
			front(),
			CameraConfiguration(
					focusMode = firstAvailable(
							fixed(),
							autoFocus()
					),
					previewFpsRange = highestFps(),
					previewResolution = firstAvailable(
							wideRatio(highestResolution()),
							standardRatio(highestResolution())
					)
			)
	)
}
