package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

/**
 * 在线客服地址（custom.service.url.config.query）。
 */
public class KeFuBean extends RopResult {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
