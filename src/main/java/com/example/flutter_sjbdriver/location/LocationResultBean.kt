/*
 * Extends RopResult with one integer field, locateRate, defaulting to zero.
 */
package com.example.flutter_sjbdriver.location

import com.example.flutter_sjbdriver.bean.RopResult

class LocationResultBean : RopResult() {
    var locateRate = 0
}
