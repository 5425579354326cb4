// Stand-in for the Bangcle risk SDK (com.bangcle, native, not served): only the members this app calls.
package com.bangcle.andJni;

/**
 * The packer's native bridge: the real bodies of the calling methods live in native code that is
 * not there. These do nothing and decode nothing: cV returns, cL gives null, cZ gives false.
 */
public final class JniLib1595995998 {

    private JniLib1595995998() {
    }

    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }
}
