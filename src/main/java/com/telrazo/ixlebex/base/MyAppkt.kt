/*
 * Declares a class with no fields or methods.
 */
package com.telrazo.ixlebex.base

class MyAppkt {
}
