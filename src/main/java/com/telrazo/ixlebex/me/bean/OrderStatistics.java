/*
 * Status result carrying order counts as ints and tonnage and money totals as unparsed strings.
 */
package com.telrazo.ixlebex.me.bean;

import com.telrazo.net.RopStatusResult;

public class OrderStatistics extends RopStatusResult{
    public int orderCount;//量
    public String actualCount;//合计量
    public String originalCount;//合计吨位
    public int finishOrderCount;
    public String waitRecTotalAmount ;//待收运费金额信息
    public String receivableAmountCount ;//等待收钱
    public String receivedAmount ;//已经收钱

    public String laterPayAmount ;  //待还款
}
