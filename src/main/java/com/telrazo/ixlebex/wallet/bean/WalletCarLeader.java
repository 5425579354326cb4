/*
 * Holds the captain's holder code and name returned by a RopResult call.
 */
package com.telrazo.ixlebex.wallet.bean;

import com.telrazo.net.RopResult;

public class WalletCarLeader extends RopResult {
    public String captainIdCode; // 车队长的持有方编码
    public String captainName; // 车队长名字
}
