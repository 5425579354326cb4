// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.result

import java.io.File

class Photo(val rotationDegrees: Int)

/** A result that arrives later; with no camera here it never arrives, and callbacks are not run. */
class PendingResult<T> {
    fun whenAvailable(callback: (T?) -> Unit) {
    }
}

class PhotoResult(private val pendingResult: PendingResult<Photo>) {

    /** Nothing is written: no photo is ever taken here. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult()

    fun toPendingResult(): PendingResult<Photo> = pendingResult
}
