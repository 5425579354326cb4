// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.facelib.impl;

import android.content.Context;

import com.ccb.facelib.bean.ParamsBean;

public interface FaceInterface {
    void setEsafeKey(String key);

    void setmURL(String url);

    void setParams(ParamsBean params);

    String getSequences(int fid);

    void startDetect(Context context, int fid, boolean istorage, String sequences, int code, DetectCallback callback);

    /** code "000000" is a passed detection; content is JSON then. */
    interface DetectCallback {
        void onResult(String code, String content);
    }
}
