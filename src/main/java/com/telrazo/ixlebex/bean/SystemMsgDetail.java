package com.telrazo.ixlebex.bean;

import com.google.gson.annotations.Expose;

/**
 * 系统（活动）消息的一条明细，按 cardMsgCode 属于一条 SystemMsg。
 */
public class SystemMsgDetail {

    private Long id;

    /**
     * 所属card消息主键
     */
    private String cardMsgCode;

    @Expose
    private String title;

    @Expose
    private String content;

    @Expose
    private String imageurl;

    @Expose
    private String linkurl;

    public SystemMsgDetail() {
    }

    public SystemMsgDetail(Long id) {
        this.id = id;
    }

    public SystemMsgDetail(Long id, String cardMsgCode, String title, String content, String imageurl, String linkurl) {
        this.id = id;
        this.cardMsgCode = cardMsgCode;
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.linkurl = linkurl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardMsgCode() {
        return cardMsgCode;
    }

    public void setCardMsgCode(String cardMsgCode) {
        this.cardMsgCode = cardMsgCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
