package com.telrazo.cpu_plugin.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The share of the device's memory in use, in percent, as last read by readMemory.
 */
public class MemoryUtil {

    private static MemoryUtil instance;

    private volatile double memoryData;

    public static synchronized MemoryUtil getInstance() {
        if (instance == null) {
            instance = new MemoryUtil();
        }
        return instance;
    }

    public double getMemoryData() {
        return memoryData;
    }

    public void readMemory() {
        ActivityManager activityManager = (ActivityManager) BaseConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        if (info.totalMem > 0) {
            memoryData = (info.totalMem - info.availMem) * 100.0 / info.totalMem;
        }
    }
}
