// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.framework.config;

public final class CcbAddress {
    private static String hostSecurity;
    private static String hostSecurityType;

    private CcbAddress() {
    }

    public static void setHostSecurity(String host) {
        hostSecurity = host;
    }

    public static void setHostSecurityType(String type) {
        hostSecurityType = type;
    }
}
