package com.telrazo.ixlebex.bean;

/**
 * 发送通知的参数（以 sentReq.* 表单项提交）。
 */
public class SendTongZhiParm {

    public String content;
    public String title;
    /** 是否发给所有用户 */
    public boolean isToAllUser;
    /** 用户编码，逗号分隔 */
    public String userCodes;
    public String groupRosters;
    public String phone;
    /** 是否发给所有车队 */
    public boolean isToAllGroup;
    public String groupHolderCodes;
    public String group2GroupRosters;
    public String appcode;
    public String session;
    public String linkUrl;
}
