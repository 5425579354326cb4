/*
 * A plain View with only a Context constructor, so only code can create it.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }
}
