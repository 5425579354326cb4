/*
 * Carries a selected car number string together with an integer type code, both in public fields.
 */
package com.telrazo.ixlebex.event;

public class SelectCarNumberEvent {

    public String selectCarNumber;
    public int type;

    public SelectCarNumberEvent(int type, String selectCarNumber) {
        this.selectCarNumber = selectCarNumber;
        this.type = type;
    }

}
