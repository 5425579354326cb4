/*
 * Offers share, complaint and transpond actions as a view whose handlers only post events on the
 * bus, leaving what happens to the subscribers. Each action has its own event class so subscribers
 * can tell them apart, and the generated SourcePop_ inflates the layout and routes clicks to these
 * methods.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

public class SourcePop extends LinearLayout {

    LinearLayout complaintLayout;
    TextView grabText;
    boolean isCancel;
    public SourcePop(Context context) {
        super(context);
    }

    public static SourcePop build(Context context) {
        return SourcePop_.build(context);
    }

    public void afterView() {

    }

    public void share() {
        ShareEvent event = new ShareEvent();
        // Only the share event carries a reference to this view; the other two events carry no
        // data.
        event.v = this;
        BusProvider.getInstance().post(event);
    }

    public void complaint() {
        ComplaintEvent event = new ComplaintEvent();
        BusProvider.getInstance().post(event);
    }

    public void transpond() {
        TranspondEvent event = new TranspondEvent();
        BusProvider.getInstance().post(event);
    }


    public class ShareEvent {
        public View v;
    }

    public class ComplaintEvent { }

    public class TranspondEvent { }
}
