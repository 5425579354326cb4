package com.telrazo.ixlebex.wallet.bean;

import com.telrazo.net.RopResult;

/**
 * 支付协议：协议内容（HTML）。
 */
public class Contract extends RopResult {

    public String html;
}
