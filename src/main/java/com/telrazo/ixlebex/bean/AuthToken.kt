/*
 * Holds a nullable authenticationToken and bizId, both null by default.
 */
package com.telrazo.ixlebex.bean

class AuthToken {
    var authenticationToken: String? = null
    var bizId: String? = null
}
