/*
 * Wraps a single order number as a parameter object.
 */
package com.telrazo.ixlebex.util

class BaseParm {
    var orderNumber:String
    constructor(orderNumber:String){
        this.orderNumber = orderNumber
    }
}
