package com.example.flutter_sjbdriver.location

/**
 * Serialized by Gson into the userLocationMessage parameter.
 */
class UploadLocationBean {
    var deviceCode :String? = null
    /**
     * Sent as 4 unless changed.
     */
    var deviceType = 4
    var list: List<UploadLocationData>? = null
}
