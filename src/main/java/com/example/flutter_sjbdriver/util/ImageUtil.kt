package com.example.flutter_sjbdriver.util

/**
 * One image shown by the preview, addressed by its url.
 */
class ImageUtil {
    var url: String? = null
}
