/*
 * Holds a single authenticationStatus flag that starts as false.
 */
package com.telrazo.ixlebex.bean

class AuthState {
    var authenticationStatus = false
}
