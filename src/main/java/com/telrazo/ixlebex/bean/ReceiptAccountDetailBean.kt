/*
 * Declares an empty class that holds no fields and no methods.
 */
package com.telrazo.ixlebex.bean

class ReceiptAccountDetailBean {
}
