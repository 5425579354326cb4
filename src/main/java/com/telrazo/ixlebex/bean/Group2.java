package com.telrazo.ixlebex.bean;

//群组
public class Group2 {
    /**
     * Same data as Group but with all-lowercase field names. This class is not Parcelable.
     */
    public String appcode; //appCode
    public boolean certified = false; //(true/0 已认证标识/false/空/null/1 未认证)
    public String companycode; //企业代码
    public String createdate; //创建时间
    public String groupcode; //群组代码
    public String groupname; //群组名称
    public String groupdesc; //群组描述
    public String grouplogourl; //logo地址
    public String holdercode; //群主户代码
    public String holdername; //群主户名称
    public String regioncode; //地区代码
    public String regionname; //地区名称
    public boolean needconfirm = false; //(true/0 需要确认/false/空/null/1 不需要确认)
    public String certifyfile;//认证附件名称

    public int certifiedstate; //认证状态 -1未申请 0认证中 1认证失败 2已认证 3取消认证
    public String certifymemo;//认证失败原因


    public Talk toTalk(String mycode, String targetcode, String prix) {
        Talk talk = new Talk();
        talk.myCode = mycode;
        talk.targetCode = targetcode;
        // Always joins with a hyphen, even when the prefix is empty. An empty prefix gives "-name"
        // and a null one gives "null-name".
        talk.targetName = prix + "-" + groupname;
        talk.targetLogo = grouplogourl;
        talk.type = Talk.GROUP_TYPE;

        talk.renzheng = certified;
        talk.lastMessage = groupdesc;

        talk.type = Talk.GROUP_TYPE;
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * Uses the holder as both target and display prefix. Unlike Group.toTalk, it sets no user type
     * or company code.
     */
    public Talk toTalk(String mycode) {
        return toTalk(mycode, holdercode, holdername);
    }

}
