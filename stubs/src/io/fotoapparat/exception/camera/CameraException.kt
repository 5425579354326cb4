// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.exception.camera

class CameraException(message: String) : Exception(message)
