/*
 * An error callback that ignores every ResponseThrowable it is given.
 */
package com.telrazo.ixlebex.request

val SilentResponseError: (ResponseThrowable) -> Unit = { }
