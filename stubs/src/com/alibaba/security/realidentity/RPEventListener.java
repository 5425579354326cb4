// Stand-in for the Alibaba real-person verification SDK (com.alibaba.security.realidentity, native, not served): only the members this app calls.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);

    public void onBiometricsStart() {
    }

    public void onBiometricsFinish(int code) {
    }
}
