/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.example.flutter_sjbdriver

class LogoutEvent {
}
