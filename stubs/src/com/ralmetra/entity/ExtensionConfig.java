// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.entity;

import android.app.Application;

public class ExtensionConfig {
    public Application application;
    public String faceSDK_appSecretS;
    public String faceSDK_safeConsoleAddr;
}
