package com.telrazo.ixlebex.msg;

/**
 * Handles order-sign tips (type 24580, Message.ORDERTIP_TOOL). Like TipProgressor it only
 * notifies: title and text come from the envelope, nothing is posted or stored.
 */
public class OrderSignTipProgressor extends TipProgressor {
}
