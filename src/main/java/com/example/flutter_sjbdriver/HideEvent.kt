/*
 * Event-bus message with no data, asking subscribers to hide the web view.
 */
package com.example.flutter_sjbdriver

class HideEvent {
}
