/*
 * Extends RopResult rather than RopStatusResult and adds one nullable URL string.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopResult

/**
 * description ：登录异常
 */
class LoginErrorResult : RopResult() {
    var sjbApkURL: String? = null
}
