package com.telrazo.ixlebex.msg;

/**
 * Handles reminder pushes (type 8197, Message.REMINDRER_TYPE). Like TipProgressor it only
 * notifies: title and text come from the envelope, nothing is posted or stored.
 */
public class ReminderProgressor extends TipProgressor {
}
