package com.telrazo.ixlebex.bean;

import java.util.List;

/**
 * 通知消息（卡片消息）的内容：卡片消息编码和明细（标题、内容、图片、链接）。
 */
public class Custom5 {

    public String cardMsgCode;
    public List<Detail> details;

    public static class Detail {
        public String title;
        public String content;
        public String imageurl;
        public String linkurl;
    }
}
