// Stand-in for Stetho's Worker (com.facebook.stetho, served but not taken): the app only extends it (sevice/PushWork) and adds nothing.
package com.facebook.stetho.inspector.protocol.module;

public class Worker {
}
