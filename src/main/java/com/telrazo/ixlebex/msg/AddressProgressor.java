package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.os.Bundle;

import com.telrazo.ixlebex.bean.Message;

/**
 * 接收推送
 */
public class AddressProgressor extends NormalProgressor {

    @Override
    public void init(Message message, Context context) {
        message.description = "[地址]";
        super.init(message, context);
    }

    @Override
    public Bundle getParms() {
        return null;
    }
}
