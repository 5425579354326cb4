/*
 * Holds request parameters for sending a document image to a group. toMessage builds a local image
 * Message from the current fields. messageToParm does the reverse, refilling the fields from an
 * existing Message and reading the file type and size from disk for types other than 4096.
 * getMergeData joins a string and Base64 data with the '@' separator.
 */
package com.telrazo.ixlebex.bean;

import android.util.Base64;

import com.telrazo.ixlebex.net.HttpTool;

import java.io.File;
import java.io.FileNotFoundException;

public class SendDanJuParm extends BaseRequestCondition {
    /**
     * @see Message.Type
     */
    public int type = 12288;

    public static final char SPERATOR = '@';

    public String message;

    public String path;

    public String fileType;

    public int geoType;

    public double lon;

    public double lat;

    public String address;

    public long fileSize;

    public String toGroupCode;

    public int billType;

    public String appcode = HttpTool.APP_CODE;

    public Message toMessage(UserInfo userInfo) {
        Message msg = Message.Factory.newImgMsg(message, userInfo.userCode, toGroupCode);
        msg.path = path;
        msg.content = message;
        msg.status = 1;
        msg.description = "[图片]";
        return msg;
    }

    public SendDanJuParm messageToParm(Message message) throws FileNotFoundException {
        if (message.type != 4096) {
            path = message.path;
            if (!message.pathCanUse()) {
                throw new FileNotFoundException("消息体中的文件不存在");
            }
            File file = new File(path);
            // Takes the text after the last dot, so photo.jpg gives jpg. For a name with no dot,
            // lastIndexOf returns -1, plus 1 is 0, so the whole name is used.
            fileType = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            fileSize = file.length();
        }
        toGroupCode = message.toCode;
        type = message.type;
        this.message = message.content;
        return this;
    }

    public String getMergeData(String temp, byte[] bytes) {
        // Android's DEFAULT flag wraps long output and ends it with a line break. For example,
        // temp x with bytes {1,2,3} gives x@AQID followed by a newline.
        return temp + SPERATOR + Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }
}
