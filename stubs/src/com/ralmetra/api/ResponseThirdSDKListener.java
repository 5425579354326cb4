// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.api;

/** The app answers the SDK's request for a third-party step (face detection) through this. */
public interface ResponseThirdSDKListener {
    void onRespSDKWithHandle(String response);
}
