/*
 * Holds an order number and a goods number, which stay null until a caller assigns them.
 */
package com.telrazo.ixlebex.event;

public class UpdateOrderHistoryEvent {

    public String orderNumber;
    public String goodsNumber;

}
