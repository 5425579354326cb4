package com.ixlebex.ewingswebview.bean;

/**
 * Parameters of the page's previewImage command: the address of the image to show.
 */
public class ImgeShowParm {
    public String url;
}
