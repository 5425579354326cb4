/*
 * Adds a moneyCount total string to the generic list response.
 */
package com.telrazo.ixlebex.me.bean;

import com.telrazo.ixlebex.base.ListResponse;

public class OrderListBean<T> extends ListResponse<T> {
    public String moneyCount;//合计底部
}
