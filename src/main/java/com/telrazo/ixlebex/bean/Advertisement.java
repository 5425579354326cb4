/*
 * Holds one advertisement's code, image and link addresses, local file path and show time as a
 * RopResult.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

public class Advertisement extends RopResult {

    public int adCode;
    public String adPhotoUrl;
    public String adUrl;
    public String filePath;
    public long showTime; // 广告展示时间
    public String siteurl;

}
