// Stand-in for the cc.zuv.android push/device library (vendor, not served): only the members this app calls.
package cc.zuv.android.pusher.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started with action cc.zuv.android.messager.action.message and extra userCode. Each start
 * (the app restarts it every 90 s, at login and when the network comes back) fetches from the push
 * server what it holds for that user (the stand-in's message_url + "push.json") and broadcasts
 * each message to the app as the library does: action package + ".push.MESSAGE", the message's
 * JSON in extra "message".
 */
public class PusherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String userCode = intent == null ? null : intent.getStringExtra("userCode");
        if (userCode == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray messages = fetch(userCode);
                    for (int i = 0; i < messages.length(); i++) {
                        Intent push = new Intent(getPackageName() + ".push.MESSAGE");
                        push.setPackage(getPackageName());
                        push.putExtra("message", messages.getJSONObject(i).toString());
                        sendBroadcast(push);
                    }
                } catch (Exception e) {
                    e.printStackTrace(); // no push server: nothing arrives
                }
            }
        }).start();
        return START_STICKY;
    }

    private JSONArray fetch(String userCode) throws Exception {
        String base = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("message_url");
        HttpURLConnection http = (HttpURLConnection) new URL(base + "push.json").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("userCode", userCode).toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        JSONArray data = new JSONObject(body.toString("UTF-8")).optJSONArray("data");
        return data == null ? new JSONArray() : data;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
