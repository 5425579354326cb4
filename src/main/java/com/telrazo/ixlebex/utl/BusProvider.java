package com.telrazo.ixlebex.utl;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app. Subscribers register in onResume/onStart and unregister when they
 * go away; events are posted on the main thread (callers on other threads hand the post to the
 * main looper first), which is what otto's default Bus enforces.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
