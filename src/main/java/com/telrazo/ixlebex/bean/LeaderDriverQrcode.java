/*
 * Plain holder for a user's code and name plus three stock QR code strings.
 */
package com.telrazo.ixlebex.bean;

public class LeaderDriverQrcode {
    public String userCode; //用户户代码
    public String userName; //用户名
    public String stockQrcodeUrl;
    public String stockQrcodeInfo;
    public String stockQrcodeWechatUrl;
}
