/*
 * Carries a selected goods code string together with an integer type code, both in public fields.
 */
package com.telrazo.ixlebex.event;

public class SelectOilItemEvent {

    public String selectGoodsCode;
    public int type;

    public SelectOilItemEvent(int type, String selectGoodsCode) {
        this.type = type;
        this.selectGoodsCode = selectGoodsCode;
    }

}
