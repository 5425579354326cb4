/*
 * Fee detail response with three sections, for charges, refund and actual income. Each section has
 * a title, a value and a list of key-value rows.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

import java.util.List;

public class FreightDetail extends RopResult {
    /**
     * Inner (non-static) classes, so each instance belongs to an enclosing FreightDetail instance.
     */
    public class FreightDetailMap {
        public String titlename;
        public String titlevalue;
        public List<FreightValue> map;
    }

    public class FreightValue {
        public String keyname;
        public String keyvalue;
    }

    //收费信息
    public FreightDetailMap preincomersp;
    //退款信息
    public FreightDetailMap refundrsp;
    //实际收费
    public FreightDetailMap actaulincomersp;

}
