// Stand-in for Fotoapparat (camera library, not served): only the members this app calls. No camera here.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Inflated from the camera layouts; shows nothing, as no camera runs here. */
class CameraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
