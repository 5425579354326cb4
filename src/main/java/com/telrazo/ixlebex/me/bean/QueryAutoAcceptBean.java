/*
 * Result type carrying a single autoAccept int flag.
 */
package com.telrazo.ixlebex.me.bean;

import com.telrazo.net.RopResult;

public class QueryAutoAcceptBean extends RopResult {

    public int autoAccept ;

}
