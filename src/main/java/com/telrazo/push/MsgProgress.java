/*
 * Defines the handler contract for an incoming push Message and a factory that chooses a handler
 * class by the message's type code. Builder.newInstace maps the code to a fully qualified class
 * name and loads that class by reflection through its no-argument constructor. It then calls init
 * with the message and context before returning, so callers receive a handler that is already
 * initialised. The other methods expose notification content, the intent to open, and the two
 * dispatch paths, progressBody and sendByBus.
 */
package com.telrazo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrazo.ixlebex.bean.Message;

public interface MsgProgress {

    Message getMessage();

    String getTitle();

    String getSound();

    String getHoldCode();

    boolean isShow();

    boolean isUsed();

    Bundle getParms();

    Intent getResultIntent();

    String getContentText();

    void progressBody();

    void sendByBus();

    /**
     * Called by Builder right after construction, before the instance is returned.
     */
    void init(Message m, Context context);

    class Builder {
        /**
         * A null message or an unlisted type falls back to DefaultProgressor, and init is still
         * called, even with a null message. Several codes share one class; for example, 4096,
         * 12288 and 16384 all give NormalProgressor.
         */
        public static MsgProgress newInstace(Message m, Context context) {
            // Logs the type, or nothing after the prefix when the message is null.
            Log.i("MsgProgress", "newInstace" + (m != null ? String.valueOf(m.type) : ""));
            String clsName = "com.telrazo.push.DefaultProgressor";
            if (m != null) {
                switch (m.type) {
                    case 4096:
                    case 12288:
                    case 16384:
                        clsName = "com.telrazo.ixlebex.msg.NormalProgressor";
                        break;
                    case 4099:
                        clsName = "com.telrazo.ixlebex.msg.LocationProgressor";
                        break;
                    case 4101:
                        clsName = "com.telrazo.ixlebex.msg.Custom5PRogressor";
                        break;
                    case 4104:
                    case 4105:
                        clsName = "com.telrazo.ixlebex.msg.NewGroupProgressor";
                        break;
                    case 4112:
                        clsName = "com.telrazo.ixlebex.msg.ContactProgressor";
                        break;
                    case 4114:
                        clsName = "com.telrazo.ixlebex.msg.AddressProgressor";
                        break;
                    case 8194:
                        clsName = "com.telrazo.ixlebex.msg.StockProgressor";
                        break;
                    case 8195:
                        clsName = "com.telrazo.ixlebex.msg.ThemeProgressor";
                        break;
                    case 8197:
                        clsName = "com.telrazo.ixlebex.msg.ReminderProgressor";
                        break;
                    case 8198:
                    case 8199:
                        clsName = "com.telrazo.ixlebex.msg.CommentProgressor";
                        break;
                    case 24576:
                    case 24597:
                        clsName = "com.telrazo.ixlebex.msg.OrderTipProgressor";
                        break;
                    case 24580:
                        clsName = "com.telrazo.ixlebex.msg.OrderSignTipProgressor";
                        break;
                    case 24592:
                        clsName = "com.telrazo.ixlebex.msg.OilMsgProgressor";
                        break;
                    case 24594:
                        clsName = "com.telrazo.ixlebex.msg.RefreshProgressor";
                        break;
                    case 26215:
                        clsName = "com.telrazo.ixlebex.msg.AlertDialogProcessor";
                        break;
                    case 26505:
                        clsName = "com.telrazo.ixlebex.msg.NewAgentProgressor";
                        break;
                    case 26512:
                        clsName = "com.telrazo.ixlebex.msg.TipProgressor";
                        break;
                    case 28675:
                    case 30583:
                        clsName = "com.telrazo.ixlebex.msg.ActivityAndSystemProgressor";
                        break;
                    case 36865:
                        clsName = "com.telrazo.ixlebex.msg.CarFriendMsgProgressor";
                        break;
                }
            }
            try {
                // Class names are plain strings, so a renamed or moved handler class only shows up
                // at run time as ClassNotFoundException. Each handler needs a public no-argument
                // constructor for newInstance.
                MsgProgress msgProgress = (MsgProgress) Class.forName(clsName).newInstance();
                msgProgress.init(m, context);
                return msgProgress;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Reflection failures are printed and produce a null result, so callers must check for
            // null. An exception thrown from init, or a ClassCastException when the class does not
            // implement MsgProgress, is not caught here and reaches the caller.
            return null;
        }
    }
}
