/*
 * Carries a selected car id string together with an integer type code.
 */
package com.telrazo.ixlebex.event;

public class SelectCarItemEvent {

    public String selectCarId;
    public int type;

    public SelectCarItemEvent(int type, String selectCarId) {
        this.type = type;
        this.selectCarId = selectCarId;
    }

}
