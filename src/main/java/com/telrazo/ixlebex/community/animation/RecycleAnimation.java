package com.telrazo.ixlebex.community.animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for the feed lists: rows fade in and out as they are added and removed, while a
 * changed row is redrawn in place without the cross-fade flicker.
 */
public class RecycleAnimation extends DefaultItemAnimator {

    public RecycleAnimation() {
        setSupportsChangeAnimations(false);
    }
}
