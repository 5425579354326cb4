package com.telrazo.ixlebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.net.Rop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.BackendServer;

/**
 * Test helper: starts the backend stand-in and puts its driver in the state a password login leaves
 * (privacy read, permissions granted, the login reply kept as BaseFragment's login keeps it), with the
 * app's static event bus, local broadcasts, list of open screens, user store, system and order messages emptied of what earlier tests left.
 * Call BackendServer.stop() in @After.
 */
public final class LoggedIn {
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "abc12345";
    public static final String PAY_PASSWORD = "258369";

    /** Screens the running test opened. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private LoggedIn() {
    }

    /** Keeps a screen the test opens, for closeOpened(). */
    public static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /** Closes the screens the test opened (call it in @After), so none stays subscribed to the app's event bus. */
    public static void closeOpened() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Starts the stand-in and grants the manifest's permissions; nobody is logged in. */
    public static Application started() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.getSharedPreferences("isReadPrivacy", 0).edit().putBoolean("isRead", true).commit();
        // The bus and the user store are static: clear what earlier tests' screens and logins left there.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field map = Bus.class.getDeclaredField(name);
            map.setAccessible(true);
            ((Map<?, ?>) map.get(BusProvider.getInstance())).clear();
        }
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        BaseActivity.getActivities().clear();
        UserInfoDB.getDaoSession(app).getUserInfoDao().delete();
        ActivitySystemDB.getDaoSession(app).getSystemMsgDao().deleteAll();
        OrderMessageDBHelper.getDaoSession(app).getOrderMessageDao().deleteAll();
        UserInfoDao.userInfo = null;
        return app;
    }

    /** Starts the stand-in with the driver logged in. */
    public static UserInfo driver() throws Exception {
        return driver(ACCOUNT);
    }

    /** Starts the stand-in (or keeps the running one) with the driver of that account logged in. */
    public static UserInfo driver(String account) throws Exception {
        Application app = started();
        UserInfo user = new Gson().fromJson(BackendServer.loginReply(account), UserInfo.class);
        user.account = account;
        user.pwd = BackendServer.encryptPassword(PASSWORD);
        UserInfoDB.getDaoSession(app).getUserInfoDao().updateUser(user);
        UserInfoDao.userInfo = user;
        Rop.BASE_URL = BackendServer.get().url() + "/dfs"; // the file site the start screen keeps (site.url.query)
        app.getSharedPreferences(Rop.BASE_FILE_NAME, 0).edit().putString("siteurl", Rop.BASE_URL).commit();
        return user;
    }

    /** The text of the latest toast: the app's ToastUtils shows it in a view of its own, which ShadowToast doesn't read. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Taps the view as a finger does: the touch goes to its window at the view's centre, so a view lying over it gets it.
     * A finger reaches only the top window: as a user waits for a spinner, the tap waits for a dialog over the view's window
     * to close, and fails if one stays, so the test closes or answers it first through its own controls.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        for (int i = 0; dialogOver(root, view) != null; i++) {
            if (i == 100) throw new AssertionError("a dialog lies over the tapped view: " + dialogOver(root, view).getClass().getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50); // replies of the stand-in arrive on other threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that lies over the view's window, if any (one shown before the view's own dialog lies under it). */
    private static Dialog dialogOver(View root, View view) {
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) over = null;
            else if (dialog.isShowing() && sameScreen(dialog, view)) over = dialog;
        }
        return over;
    }

    /** Whether the dialog was shown from the screen that holds the view (a dialog of a screen behind it lies under it). */
    private static boolean sameScreen(Dialog dialog, View view) {
        Activity owner = activityOf(dialog.getContext()), screen = activityOf(view.getContext());
        return owner == null || screen == null || owner == screen;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Waits for the home dialog (HomeDialog: the licence reminder over the goods tab, a grab's result) and closes it by its close icon, as the driver must. */
    public static void closeHomeDialog() throws Exception {
        Dialog[] home = new Dialog[1];
        if (!until(() -> (home[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof HomeDialog && d.isShowing()).findFirst().orElse(null)) != null))
            throw new AssertionError("no home dialog showed");
        tap(home[0].findViewById(R.id.closeIv));
    }

    /** Plays the device's scanner app, so that a scan the activity asks for opens (its result is the test's to hand back). */
    public static void installScanner(Activity activity) {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT).setPackage(activity.getPackageName());
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = activity.getPackageName();
        scanner.activityInfo.name = "Scanner";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);
    }

    /** Drags a finger from the view's centre by dy px, resting before it lifts (no fling), as one turns a wheel or scrolls a list. */
    public static void drag(View view, float dy) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds (replies of the stand-in arrive on other threads); false after 10 s. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
