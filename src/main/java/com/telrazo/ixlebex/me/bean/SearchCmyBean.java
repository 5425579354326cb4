package com.telrazo.ixlebex.me.bean;

/**
 * Company name paired with its code.
 */
public class SearchCmyBean  {
    public String companyName;
    public String companyCode;
}
