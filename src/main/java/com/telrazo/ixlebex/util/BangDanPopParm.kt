/*
 * Holds an order number with an integer operation code, both set through the constructor.
 */
package com.telrazo.ixlebex.util

class BangDanPopParm {
    var orderNumber:String
    var operation:Int

    constructor(orderNumber:String,operation:Int){
        this.operation = operation
        this.orderNumber = orderNumber
    }
}
