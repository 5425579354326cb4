package com.example.flutter_sjbdriver.location

/**
 * One fix in UploadLocationBean.list: degrees as text, time in milliseconds.
 */
class UploadLocationData {
    var longitude: String? = null
    var latitude: String? = null
    var locateTime: Long = 0
}
