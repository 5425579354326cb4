// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.preview

/** A preview frame; none is ever produced here. */
class Frame
