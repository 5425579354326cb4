/*
 * Result type extending RopResult that adds a finished flag, false by default.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class FinishTaskOrderBean : RopResult() {
    var finished = false
}
