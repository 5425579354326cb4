/*
 * Carries a secure key and a public key string in a reply.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class PubKey : RopResult() {
    var secureKey: String? = null
    var publicKey: String? = null

}
