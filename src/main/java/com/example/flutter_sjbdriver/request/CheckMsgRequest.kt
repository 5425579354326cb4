/*
 * Builds and sends a signed message-check request. The request method fills a body map and a
 * header map, and adds a transaction sequence from createTransSeq. It then signs the combined
 * fields with createMac and posts both maps through RequestUtil to the check path. The response
 * text is parsed into CheckMsg, and successResponse runs only when its success flag is set; the
 * other callback given to RequestUtil is empty. The key argument is used only as the signing
 * secret and is never put into the request maps.
 */
package com.example.flutter_sjbdriver.request

import com.example.flutter_sjbdriver.bean.CheckMsg
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.example.flutter_sjbdriver.util.TimeStamp
import com.mpush.util.crypto.MD5Utils
import java.util.Random

class CheckMsgRequest(url: String) {

    var url: String? = url

    fun request(userCode: String, key: String, deviceCode: String, successResponse: (bean: CheckMsg) -> Unit) {
        val requestMap = HashMap<String, Any>()
        // 请求 body
        val bodyMap = HashMap<String, String>()
        bodyMap["uid"] = userCode
        bodyMap["app_code"] = RequestConstant.appCode
        bodyMap["page"] = "1"
        bodyMap["limit"] = "100"
        bodyMap["token"] = "android"
        // 请求 header
        val headerMap = HashMap<String, String>()
        headerMap["trans_seq"] = createTransSeq()
        headerMap["device_id"] = deviceCode
        headerMap["version"] = "1.0"
        headerMap["client"] = "Android"
        // 签名 mac
        headerMap["mac"] = createMac(key, headerMap, bodyMap)
        requestMap["header"] = headerMap
        requestMap["body"] = bodyMap
        RequestUtil.getInstance(url ?: "").checkRequest(
                requestMap,  { }, {
            val bean = CheckMsg.fromJson(it ?: "")
            // When success is false nothing is called, so the caller gets no signal.
            if (bean.success) {
                successResponse(bean)
            }

        }
                ,"common/api/message/check")
    }

    private fun createMac(key: String, headerMap: HashMap<String, String>, bodyMap: HashMap<String, String>): String {
        val signBuf = StringBuilder()
        val signMap = HashMap<String, String>(headerMap)
        signMap.putAll(bodyMap)
        signMap.remove("mac")
        val keys = ArrayList<String>(signMap.keys)
        keys.sort()
        // The loop variable shadows the key parameter only inside the loop, so the trailing key=
        // entry below still appends the secret parameter.
        for (key in keys) {
            signBuf.append(key).append("=").append(signMap[key]).append("&")
        }
        // Sorted order gives
        // "app_code=…&client=Android&device_id=…&limit=100&page=1&token=android&trans_seq=…&uid=…&version=1.0&key=<secret>",
        // which is MD5-hashed and upper-cased.
        val sign = MD5Utils.encrypt(signBuf.append("key=").append(key).toString()).toUpperCase()

        return sign!!
    }

    private fun createTransSeq(): String {
        // Produces the separator-free timestamp text followed by four digits; nextInt(10000) gives
        // 0–9999, which generate pads, for example 37 becomes "0037".
        val random = Random()
        return (TimeStamp.newInstanceHaomiao(System.currentTimeMillis())
                .toStringByIgnoreSeparator()
                + generate(4, "0", random.nextInt(10000).toLong()))
    }

    /**
     * 描述：从指定数字（suffix）右侧从前缀起补足指定长度
     *
     * @param len   需从前缀起补足的字符长度
     * @param prefix 前缀，补足字符
     * @param suffix 目标数字
     * @return
     */
    fun generate(len: Int, prefix: String?, suffix: Long): String? {
        if (prefix == null) {
            return null
        }
        val suffixStr = java.lang.Long.toString(suffix)
        val suffixLen = suffixStr.length
        val prefixLen = prefix.length

        // 后缀超出长度，右侧前len截取
        if (len < suffixLen) {
            return suffixStr.substring(0, len)
        }

        // 长度不足总长度，左侧补齐len - suffixLen 长度前缀
        if (len < suffixLen + prefixLen) {
            // For example, generate(4, "ab", 123) returns "a" + "123" = "a123".
            return prefix.substring(0, len - suffixLen) + suffixStr
        }

        // For example, generate(4, "0", 37) formats with "%s%03d" to "0" + "037" = "0037".
        return String.format("%s%0" + (len - prefixLen) + "d", prefix, suffix)
    }
}
