package com.example.flutter_sjbdriver.util

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

object WebUtil {

    /**
     * Fetches the page of request itself and returns its HTML with jsSource injected as the first
     * script of its head, so the script runs before the page's own ones. The page is decoded with
     * charset, or when that is empty with the charset its response names, else UTF-8. Any failure
     * gives "".
     */
    fun getUrlData(request: WebResourceRequest?, charset: String, jsSource: String): String {
        val url = request?.url?.toString() ?: return ""
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            request.requestHeaders?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            val encoding = charset.ifEmpty {
                connection.contentType?.substringAfter("charset=", "")?.substringBefore(';')?.trim()
                    ?.ifEmpty { null } ?: "utf-8"
            }
            val html = try {
                connection.inputStream.use { String(it.readBytes(), Charset.forName(encoding)) }
            } finally {
                connection.disconnect()
            }
            val script = "<script type=\"text/javascript\">$jsSource</script>"
            val head = Regex("<head[^>]*>", RegexOption.IGNORE_CASE).find(html)
            if (head != null) {
                html.substring(0, head.range.last + 1) + script + html.substring(head.range.last + 1)
            } else {
                script + html
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
