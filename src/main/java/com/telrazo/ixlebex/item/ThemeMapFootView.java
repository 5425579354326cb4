/*
 * Empty footer layout: afterView does nothing, and instances are obtained through the static build
 * factory.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

public class ThemeMapFootView extends LinearLayout {

	public ThemeMapFootView(Context context) {
		super(context);
	}

	public static ThemeMapFootView build(Context context) {
		return ThemeMapFootView_.build(context);
	}
	
	public void afterView(){
		
	}
	
}
