/*
 * Holds a single mutable Int, eventType, and has no behaviour.
 */
package com.telrazo.ixlebex.event

class TaskOrderFinishEvent(var eventType:Int)
