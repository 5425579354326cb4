// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.facelib.util;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
