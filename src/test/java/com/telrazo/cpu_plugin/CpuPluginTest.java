package com.telrazo.cpu_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.telrazo.cpu_plugin.util.BaseConfig;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The cpu_plugin channel of every Flutter page, registered by the plugin registrant. */
@RunWith(RobolectricTestRunner.class)
public class CpuPluginTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private DartExecutor dart;

    /** The last answer the plugin gave Dart. */
    static class Reply implements MethodChannel.Result {
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    }

    @Before
    public void setUp() {
        dart = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        dart.invokeMethod("cpu_plugin", "destroyUtil", null, new Reply());
    }

    private Reply call(String method) {
        Reply reply = new Reply();
        dart.invokeMethod("cpu_plugin", method, null, reply);
        return reply;
    }

    @Test
    public void platformVersionNamesTheRelease() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion").value);
    }

    @Test
    public void memoryReadingGivesShareInUse() throws Exception {
        ActivityManager am = (ActivityManager) BaseConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000;
        info.availMem = 1000;
        shadowOf(am).setMemoryInfo(info);

        call("startReadMemory");

        assertTrue(LoggedIn.until(() -> Double.valueOf(75.0).equals(call("getMemory").value)));
    }
}
