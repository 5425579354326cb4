/*
 * Holds one signed agreement's number, signing company, sign time and document address.
 */
package com.telrazo.ixlebex.bean;

public class Agreement {

    public String electrocno;
    public String signcompanyname;
    public long signtime;
    public String signurl;

}
