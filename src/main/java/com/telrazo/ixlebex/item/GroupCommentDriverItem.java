/*
 * A LinearLayout whose build delegates to GroupCommentDriverItem_, while afterView and update both
 * do nothing.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

public class GroupCommentDriverItem extends LinearLayout {
    public GroupCommentDriverItem(Context context) {
        super(context);
    }

    public static GroupCommentDriverItem build(Context context){
        return GroupCommentDriverItem_.build(context);
    }

    public void afterView() {

    }
    public void update(){

    }
}
