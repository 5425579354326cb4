package com.telrazo.ixlebex.event;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;

/**
 * A new conversation entry, with the message that opened it when there is one.
 */
public class TalkAddEvent {

    public Talk talk;
    public Message message;

    public TalkAddEvent(Talk talk) {
        this.talk = talk;
    }

    public TalkAddEvent(Talk talk, Message message) {
        this.talk = talk;
        this.message = message;
    }
}
