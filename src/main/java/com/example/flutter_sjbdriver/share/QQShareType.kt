/*
 * Selects which QQShare branch builds the request: a pure image share or an image-and-text web
 * page share.
 */
package com.example.flutter_sjbdriver.share

enum class QQShareType{
    IMAGE,
    WEBPAGE
}
