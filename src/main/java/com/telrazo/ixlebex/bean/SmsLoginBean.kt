/*
 * Holds the user info and session id from an SMS login status reply.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

class SmsLoginBean : RopStatusResult() {

    /**
     * 用户信息
     */
    var user: UserInfo? = null

    /**
     * 会话标识
     */
    var sessionId: String? = null

}
