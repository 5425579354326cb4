package com.telrazo.push.rop;

/**
 * Actions of the broadcasts the push module sends to the app. Each action is sent with the app's
 * package name in front, e.g. ForceLoginReceiver listens for
 * context.getPackageName() + LOGOUT_MESSAGE_ACTION (the account was signed in on another device).
 */
public class NotificationReceiver {

    public static final String LOGOUT_MESSAGE_ACTION = ".push.LOGOUT_MESSAGE";
}
