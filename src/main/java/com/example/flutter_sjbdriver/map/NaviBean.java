/*
 * Plain holder for one map-app choice: its label, package name, icon and selection flags.
 */
package com.example.flutter_sjbdriver.map;

import android.graphics.drawable.Drawable;

public class NaviBean {
    public String name;
    public String pkgName;
    public Drawable icon;
    //是否选择状态
    public boolean isSelect;

    //是否始终选中
    public boolean isAlwaysSelect;
}
