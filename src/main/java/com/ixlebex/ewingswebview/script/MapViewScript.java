/*
 * Lets page JavaScript open native map screens by building implicit Intents from action strings
 * and starting them from the fragment. The single-point calls parse coordinates and extras, then
 * go through openDrawPoint, which packs them into extras. drawPoints and selectPointBig build
 * their own Intents. Where a method catches malformed numbers or JSON, it prints the error and
 * opens no screen. selectPointBig starts its screen for a result, so the choice returns to the
 * fragment with request code 131.
 */
package com.ixlebex.ewingswebview.script;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.frg.MyLatLon;
import com.ixlebex.ewingswebview.bean.CarAndDriverBean;

import java.util.ArrayList;
import java.util.List;

public class MapViewScript {

    Fragment fragment;
    WebView webView;
    String tag;

    public MapViewScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void drawPoint(String latStr, String lngStr, String title) {
        try {
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            // The title goes out both as the "content" extra and as the title, with no icon.
            openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", lat, lng, title, null, title, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPoint2(String latStr, String lngStr, String content, String status, String title) {
        try {
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            // Content and status travel as a two-element "contentArray" extra instead of a single
            // content string.
            String[] contentArray = new String[2];
            contentArray[0] = content;
            contentArray[1] = status;
            openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", lat, lng, null, contentArray, title, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPointCarOrDriver(String json) {
        try {
            CarAndDriverBean info = new Gson().fromJson(json, new TypeToken<CarAndDriverBean>() {
            }.getType());
            // Gson yields null for empty input; in that case nothing opens.
            if (info == null) {
                return;
            }
            // A car gets status plus address at the car coordinates. A driver gets only the
            // address at the driver coordinates. Both ask for the icon.
            if (info.isCar) {
                String[] content = new String[2];
                content[0] = info.contentStatu;
                content[1] = info.contentAddress;
                openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", info.carLat, info.carLon, null, content, info.title, true);
            } else {
                String[] content = new String[1];
                content[0] = info.contentAddress;
                openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", info.driverLat, info.driverLon, null, content, info.title, true);
            }

        } catch (NumberFormatException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPoints(String json, String title) {
        List<MyLatLon> infos = new Gson().fromJson(json, new TypeToken<List<MyLatLon>>() {
        }.getType());
        Intent intent = new Intent("com.telrazo.ixlebex.main.activity.DrawPointsActivity");
        intent.putExtra("title", title);
        // The cast relies on Gson building an ArrayList for a List type, which the parcelable list
        // extra requires.
        intent.putParcelableArrayListExtra("pointList", (ArrayList<MyLatLon>) infos);
        this.fragment.startActivity(intent);


    }

    @JavascriptInterface
    public void selectPointBig(String tag, String title, String latStr, String lngStr, String content, boolean isAdd) {
        try {
            // If either coordinate is empty, both become 0.0. For example, lat "31.2" with lng ""
            // opens at 0.0, 0.0.
            if (lngStr.equals("") || latStr.equals("")) {
                latStr = "0.0";
                lngStr = "0.0";
            }
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            Intent intent = new Intent("com.telrazo.ixlebex.main.activity.SelectPointBigActivity");
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lng);
            intent.putExtra("isNew", isAdd);
            intent.putExtra("tag", tag);
            // isAdd travels as the "isNew" extra, and the caller's tag is passed along with the
            // other extras.
            this.fragment.startActivityForResult(intent, 131);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric coordinate shows a toast saying the latitude or longitude is wrong.
            Toast.makeText(fragment.getActivity(), "经纬度错误", 2).show();
        }
    }

    /**
     * content and contentArray are added only when non-null, so each caller leaves out the one it
     * does not use. Coordinates go out as "lat" and "lon".
     */
    private void openDrawPoint(String activity, double lat, double lng, String content, String[] contentArray, String title, boolean hasIcon) {
        Intent intent = new Intent(activity);
        intent.putExtra("title", title);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lng);
        intent.putExtra("needIcon", hasIcon);
        if (content != null) {
            intent.putExtra("content", content);
        }
        if (contentArray != null) {
            intent.putExtra("contentArray", contentArray);
        }
        this.fragment.startActivity(intent);
    }
}
