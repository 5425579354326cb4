/*
 * Carries one integer index in a public mutable field and nothing else.
 */
package com.telrazo.ixlebex.event;

public class AdEvent {

    public int index;

    public AdEvent(int index) {
        this.index = index;
    }

}
