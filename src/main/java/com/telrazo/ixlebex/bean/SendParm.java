/*
 * Holds request parameters for sending a chat message to one user. toMessage turns the fields into
 * a local Message chosen by type. messageToParm does the reverse, filling the fields from a
 * Message and, for types other than 4096, from its file on disk or its URL. getMergeData joins a
 * string and Base64 data with the '@' separator.
 */
package com.telrazo.ixlebex.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.telrazo.ixlebex.net.HttpTool;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 发送消息实体
 */
public class SendParm extends BaseRequestCondition {

    /**
     * @see Message.Type
     */
    public int type;

    public static final char SPERATOR = '@';

    public String message;

    public String filePath;                     // 图片发送地址

    public String path;

    public String targetUserCode;               // 接收人用户编码

    public String fileType;

    public long fileSize;

    public String file;

    public int msgType;

    public String extra;

    public String appcode = HttpTool.APP_CODE;


    /**
     * Dispatches on type: 4096 builds a text message described by its own text, 16384 a voice
     * message, 12288 an image whose url comes from filePath, 4099 a location and 4114 an address
     * with no description. Any other type returns null, so callers must check the result.
     */
    public Message toMessage(UserInfo userInfo) {
        if (type == 4096) {
            Message msg = Message.Factory.newTextMsg(message, userInfo.userCode, targetUserCode);
            msg.status = 1;
            msg.description = message;
            return msg;
        } else if (type == 16384) {
            Message msg = Message.Factory.newVoiceMsg(message, userInfo.userCode, targetUserCode);
            msg.path = path;
            msg.status = 1;
            msg.description = "[语音]";
            return msg;
        } else if (type == 12288) {
            Message msg = Message.Factory.newImgMsg(message, userInfo.userCode, targetUserCode);
            msg.path = path;
            msg.status = 1;
            msg.description = "[图片]";
            msg.url = filePath;
            return msg;
        } else if (type == 4099) {
            Message msg = Message.Factory.newLocationMsg(message, userInfo.userCode, targetUserCode);
            msg.path = path;
            msg.status = 1;
            msg.description = "[位置]";
            return msg;
        } else if (type == 4114) {
            Message msg = Message.Factory.newAddressMsg(message, userInfo.userCode, targetUserCode);
            msg.status = 1;
            return msg;
        }
        return null;
    }


    public SendParm messageToParm(Message message) throws FileNotFoundException {
        if (message.type != 4096) {
            path = message.path;
            if (!message.pathCanUse()) {
               // A missing local file is tolerated when the message already carries a URL. In that
               // case fileType and fileSize are left untouched and keep any earlier values.
               if (TextUtils.isEmpty(message.url)) {
                   throw new FileNotFoundException("消息体中的文件不存在");
               } else {
                   filePath = message.url;
               }
            } else {
                File file = new File(path);
                // The text after the last dot becomes the file type, so voice.amr gives amr. With
                // no dot, the whole name is used.
                fileType = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                fileSize = file.length();
            }
        }
        targetUserCode = message.toCode;
        type = message.type;
        this.message = message.content;
        return this;
    }

    public String getMergeData(String temp, byte[] bytes) {
        return temp + SPERATOR + Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }
}
