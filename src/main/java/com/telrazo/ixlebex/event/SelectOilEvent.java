/*
 * Carries a selected goods name string together with an integer type code.
 */
package com.telrazo.ixlebex.event;

public class SelectOilEvent {

    public String selectGoodsName;
    public int type;

    public SelectOilEvent(int type, String selectGoodsName) {
        this.selectGoodsName = selectGoodsName;
        this.type = type;
    }

}
