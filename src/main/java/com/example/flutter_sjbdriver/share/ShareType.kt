/*
 * Selects which kind of WeChat message ShareUtil.share builds: plain text, an image, or a web page
 * link.
 */
package com.example.flutter_sjbdriver.share

enum class ShareType{
    TEXT,
    IMAGE,
    WEBPAGE
}
