package com.ixlebex.ewingswebview.bean;

/**
 * Parameters of the page's showToast and showLoading commands: the text, and for a toast its
 * length (Toast.LENGTH_SHORT 0 or Toast.LENGTH_LONG 1).
 */
public class ShowParm {
    public String title;
    public int duration;
}
