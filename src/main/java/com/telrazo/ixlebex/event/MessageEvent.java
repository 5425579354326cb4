package com.telrazo.ixlebex.event;

import com.telrazo.ixlebex.bean.Message;

/**
 * A chat message that arrived, was sent, or changed. update marks a message already in the
 * conversation (its state changed); remove asks the conversation to drop it.
 */
public class MessageEvent {

    public Message message;
    public boolean update;
    public boolean remove;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public MessageEvent(Message message, boolean update) {
        this.message = message;
        this.update = update;
    }

    /**
     * The message is already listed, so the event does not add it, and is taken out.
     */
    public static MessageEvent buildRemoveEvent(Message message) {
        MessageEvent event = new MessageEvent(message, true);
        event.remove = true;
        return event;
    }
}
