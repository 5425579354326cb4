// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): only the members this app calls.
// Values as in the served successor com.tencent.mm.opensdk.constants.ConstantsAPI.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
