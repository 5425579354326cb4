package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopStatusResult;

/**
 *
 * 货物统计标题数据
 *
 */
public class QrcodeStockTitleBean extends RopStatusResult {
    /**
     * 货物统计标题
     */
    public String stockTitle;
    /**
     * 货物统计标题code
     */
    public String stockTitleCode;
    /**
     * 1 无截止时间 2 有截止时间
     */
    public int qrCodeType;
}
