// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): only the members this app calls.
// Error codes as in the served successor com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
