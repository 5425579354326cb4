/*
 * An error callback that takes a ResponseThrowable and does nothing with it.
 */
package com.telrazo.ixlebex.request

val IgnoreResponseError: (ResponseThrowable) -> Unit = { }
