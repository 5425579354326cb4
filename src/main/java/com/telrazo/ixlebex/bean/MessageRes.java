package com.telrazo.ixlebex.bean;

/**
 * 服务器上的一条消息：发送消息时返回消息编码和文件地址，转发时返回转发出去的消息。
 */
public class MessageRes {

    /** 消息编码 */
    public String code;
    public String fileURL;
    public int type;
    public String fromCode;
    public String toCode;
    public String content;
    public String description;

    /**
     * 转成本地消息；没有发送人时为当前用户。
     */
    public Message toMessage(UserInfo userInfo) {
        Message message = new Message();
        message.type = type;
        message.fromCode = fromCode != null ? fromCode : userInfo.userCode;
        message.toCode = toCode;
        message.content = content;
        message.description = description;
        message.seq = code;
        message.setNormalUrl(fileURL);
        return message;
    }
}
