/*
 * Pairs a MyGroup with a Message in one object, storing both references as given in public mutable
 * fields.
 */
package com.telrazo.ixlebex.event;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;

public class ChatAddEvent {

    public MyGroup myGroup;
    public Message message;

    public ChatAddEvent(MyGroup myGroup, Message message) {
        this.myGroup = myGroup;
        this.message = message;
    }
}
