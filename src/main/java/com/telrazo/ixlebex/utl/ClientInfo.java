package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Device and app details sent as request headers. build keeps one shared instance for the life of
 * the process.
 */
public class ClientInfo {

    public String system;
    public String systemVersion;
    public String version;
    public String phone;
    public String screen;
    public String model;
    public String city;
    public long longitude;
    public long latitude;
    public String channel;
    public String deviceCode;//设备识别id
    public String imei;
    /**
     * Sets the fields that need no Context. The channel starts as "ixlebex".
     */
    private ClientInfo() {
        system = "android";
        systemVersion = android.os.Build.VERSION.RELEASE;
        model = android.os.Build.MODEL;
        channel = "ixlebex";
    }

    private ClientInfo(Context context) {
        // Runs the no-arg constructor first so system, version and model are filled before channel
        // is overwritten below.
        this();
        screen = DimenTool.getWidthPx(context) + "*" + DimenTool.getHeightPx(context);
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Channel comes from the manifest meta-data "UMENG_CHANNEL". If the package lookup
            // fails it falls back to "ixlebex".
            channel = ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "ixlebex";
        }
        SIMCardInfo siminfo = new SIMCardInfo(context);
        // Any failure reading the SIM number leaves phone as an empty string rather than null.
        try {
            phone = siminfo.getNativePhoneNumber();
        } catch (Exception e) {
            phone = "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The version header carries versionCode as a decimal string, e.g. 42 becomes "42".
            version = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

    }

    public static ClientInfo clientInfo;

    /**
     * A null context returns a fresh, uncached instance with only the constructor defaults.
     * Otherwise the first call caches the result, so deviceCode and imei are read once and later
     * contexts are ignored.
     */
    public static ClientInfo build(Context context) {
        if (context == null) {
            return new ClientInfo();
        }
        if (clientInfo != null) {

            return clientInfo;
        }

        clientInfo = new ClientInfo(context);
        if (TextUtils.isEmpty(clientInfo.deviceCode))
            clientInfo.deviceCode = context.getSharedPreferences("pusher", Context.MODE_PRIVATE).getString("d", "");
         TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (tm != null) {
            try {
                // The device id is requested only below API 29; from 29 on imei stays empty. Any
                // exception also leaves it empty.
                imei= Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? tm.getDeviceId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Turns a null device id into an empty string.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        clientInfo.imei = imei;
        return clientInfo;
    }

    public static String mac;

    /**
     * Formats the wlan0 hardware address as upper-case hex pairs joined by colons, e.g. bytes
     * 0x0A,0x1B give "0A:1B". Returns null if there is no wlan0, no address, or an error.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        // Drops the trailing colon. The length check keeps an empty address from
                        // failing here.
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * city, longitude, latitude, imei and mac go through + "", so a null becomes the text "null".
     * The other values may stay null.
     */
    public Map<String, String> getHeadMap() {
        Map<String, String> map = new HashMap<>();
        map.put("system", this.system);
        map.put("systemVersion", this.systemVersion);
        map.put("version", this.version);
        map.put("phone", this.phone);
        map.put("screen", this.screen);
        map.put("model", this.model);
        map.put("city", this.city + "");
        map.put("longitude", this.longitude + "");
        map.put("latitude", this.latitude + "");
        map.put("channel", this.channel);
        map.put("deviceCode", this.deviceCode);
        map.put("imei", imei + "");
        map.put("mac", mac + "");
        return map;
    }

    public static void setConnect(HttpURLConnection con, ClientInfo clientInfo) {
        // system and systemVersion are added. The rest use setRequestProperty, which replaces any
        // existing value.
        con.addRequestProperty("system", clientInfo.system);
        con.addRequestProperty("systemVersion", clientInfo.systemVersion);
        con.setRequestProperty("version", clientInfo.version);
        con.setRequestProperty("phone", clientInfo.phone);
        con.setRequestProperty("screen", clientInfo.screen);
        con.setRequestProperty("model", clientInfo.model);
        con.setRequestProperty("city", clientInfo.city);
        con.setRequestProperty("longitude", clientInfo.longitude + "");
        con.setRequestProperty("latitude", clientInfo.latitude + "");
        con.setRequestProperty("channel", clientInfo.channel + "");
        con.setRequestProperty("deviceCode", clientInfo.deviceCode + "");
    }

    public static void setHeader(HttpPost con, ClientInfo clientInfo) {
        // Only channel and deviceCode replace earlier headers of the same name. The other headers
        // are appended.
        con.addHeader("system", clientInfo.system);
        con.addHeader("systemVersion", clientInfo.systemVersion);
        con.addHeader( "version", clientInfo.version);
        con.addHeader( "phone", clientInfo.phone);
        con.addHeader( "screen", clientInfo.screen);
        con.addHeader( "model", clientInfo.model);
        con.addHeader( "city",  clientInfo.city);
        con.addHeader( "longitude", clientInfo.longitude + "");
        con.addHeader( "latitude", clientInfo.latitude + "");
        con.setHeader("channel", clientInfo.channel);
        con.setHeader("deviceCode", clientInfo.deviceCode);
    }

}
