/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

public class OilcWithdraw
{
}
