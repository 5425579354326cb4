// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()
}
