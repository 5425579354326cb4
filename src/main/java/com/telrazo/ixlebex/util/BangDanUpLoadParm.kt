/*
 * Holds an order number, a type and a URL; clip starts at 1 unless it is assigned later.
 */
package com.telrazo.ixlebex.util

class BangDanUpLoadParm {
    var orderNumber:String
    var clip:Int = 1
    var type:Int
    var url:String
    constructor(orderNumber:String, type:Int, url:String){
        this.orderNumber = orderNumber
        this.type = type
        this.url = url
    }
}
