/*
 * Declares an empty subclass of Stetho's inspector Worker, adding no members of its own.
 */
package com.telrazo.ixlebex.sevice;

import com.facebook.stetho.inspector.protocol.module.Worker;

public class PushWork extends Worker{

}
