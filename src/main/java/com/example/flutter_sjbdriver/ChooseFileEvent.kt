/*
 * Carries the page's file-chooser parameters over the event bus.
 */
package com.example.flutter_sjbdriver

import com.tencent.smtt.sdk.WebChromeClient

class ChooseFileEvent {
    var fileChooserParams: WebChromeClient.FileChooserParams? = null
}
