package com.telrazo.cpu_plugin.util;

import android.content.Context;

/**
 * The plugin's application context, set when the plugin is attached to the engine.
 */
public class BaseConfig {

    private static Context context;

    public static void init(Context context) {
        BaseConfig.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
