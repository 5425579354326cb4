/*
 * Event-bus message carrying a page's navigation payload, passed on unchanged.
 */
package com.example.flutter_sjbdriver

class GoToPageEvent(var data: Any?) {
}
