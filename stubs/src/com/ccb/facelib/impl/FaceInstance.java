// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.facelib.impl;

import android.content.Context;

import com.ccb.facelib.bean.ParamsBean;

/**
 * The bank's face service and its camera flow are not there: a detection never passes, it
 * answers at once with a failure code.
 */
public final class FaceInstance implements FaceInterface {
    private static final FaceInstance INSTANCE = new FaceInstance();

    private String esafeKey;
    private String url;
    private ParamsBean params;

    private FaceInstance() {
    }

    public static FaceInterface getInstance() {
        return INSTANCE;
    }

    @Override
    public void setEsafeKey(String key) {
        esafeKey = key;
    }

    @Override
    public void setmURL(String url) {
        this.url = url;
    }

    @Override
    public void setParams(ParamsBean params) {
        this.params = params;
    }

    @Override
    public String getSequences(int fid) {
        return "";
    }

    @Override
    public void startDetect(Context context, int fid, boolean istorage, String sequences, int code, DetectCallback callback) {
        callback.onResult("-1", "face detection not available");
    }
}
