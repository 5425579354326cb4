package com.telrazo.ixlebex.bean;

/**
 * 提现前的查询结果：url 不为空时需要先到支付宝里完成。
 */
public class QxdZfbBean {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
