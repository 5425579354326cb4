/*
 * Plain holder with public fields that groups a resource id, a drawable, a text and a click
 * listener.
 */
package com.telrazo.ixlebex.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem {
    public int resourceId;
    public Drawable drawable;
    public CharSequence text;
    public View.OnClickListener listener;
}
