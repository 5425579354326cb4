/*
 * Extends RopResult with a boolean state and a tips message returned for display.
 */
package com.telrazo.net;

public class RopStatusResult extends RopResult{
	
	public boolean state;
	
	/***返回的提示信息**/
	public String tips;

}
