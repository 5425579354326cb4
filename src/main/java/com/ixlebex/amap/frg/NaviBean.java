package com.ixlebex.amap.frg;

import android.graphics.drawable.Drawable;

/**
 * One installed navigation app offered in the choose-navigation list: its launcher icon and
 * label, the package the navigation intent is sent to, and whether its row is ticked.
 */
public class NaviBean {
	public Drawable icon;
	public String name;
	public String pkgName;
	public boolean isSelect;
}
