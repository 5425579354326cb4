package com.telrazo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.ixlebex.bean.Message;

/**
 * Used by MsgProgress.Builder for a null message or a type it does not list. The push is shown
 * with the envelope's title and text, when there is a message; nothing is posted or stored.
 */
public class DefaultProgressor implements MsgProgress {

    protected Message message;
    protected Context context;

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {
    }

    @Override
    public void sendByBus() {

    }

    @Override
    public String getTitle() {
        return message == null ? null : message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message == null ? null : message.notifyContent;
    }

    @Override
    public String getHoldCode() {
        return null;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public boolean isShow() {
        return message != null;
    }

    @Override
    public boolean isUsed() {
        return false;
    }
}
