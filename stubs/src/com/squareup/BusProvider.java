// Stand-in for the com.squareup.BusProvider helper of the app's libraries: only the members this app calls.
package com.squareup;

import com.squareup.otto.Bus;

/** Hands out the app's one bus, so events posted here reach the subscribers of com.telrazo.ixlebex.utl.BusProvider. */
public final class BusProvider {

    public static Bus getInstance() {
        return com.telrazo.ixlebex.utl.BusProvider.getInstance();
    }

    private BusProvider() {
    }
}
