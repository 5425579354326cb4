/*
 * Holds an upload's code, message and string data, and flattens them into a map keyed by field
 * name.
 */
package com.example.flutter_sjbdriver.bean

class PlatformUploadResult {
    var code: String? = null
    var message: String? = null
    var data: HashMap<String, String>? = null
    /**
     * Null fields are kept as null values under their keys.
     */
    fun toMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["message"] = message
        map["data"] = data
        return map
    }
}
