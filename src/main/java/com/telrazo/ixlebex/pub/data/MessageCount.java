package com.telrazo.ixlebex.pub.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageCount {


    public static void updateYundan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("yundan", 0);
        count += 1;
        sharedPreferences.edit().putInt("yundan", count).commit();
    }

    public static int[] counts(Context context) {
        int[] counts = new int[4];
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        counts[0] = sharedPreferences.getInt("yundan", 0);
        counts[1] = sharedPreferences.getInt("xiaofei", 0);
        counts[2] = sharedPreferences.getInt("xitong", 0);
        counts[3] = sharedPreferences.getInt("huodong", 0);
        return counts;
    }

    public static int getCounts(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int sum = 0;
        sum += sharedPreferences.getInt("yundan", 0);
        sum += sharedPreferences.getInt("xiaofei", 0);
        sum += sharedPreferences.getInt("xitong", 0);
        sum += sharedPreferences.getInt("huodong", 0);
        return sum;
    }

    public static int getCountsAndTalk(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int sum = 0;
        sum += sharedPreferences.getInt("yundan", 0);
        sum += sharedPreferences.getInt("xiaofei", 0);
        sum += sharedPreferences.getInt("xitong", 0);
        sum += sharedPreferences.getInt("huodong", 0);
        sum += sharedPreferences.getInt("talk", 0);
        return sum;
    }

    public static void clearYundan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("yundan", 0).apply();
    }

    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("yundan", 0).putInt("xiaofei", 0).putInt("xitong", 0).putInt("huodong", 0).putInt("talk", 0).apply();
    }


    public static void updateXiaofei(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("xiaofei", 0);
        count += 1;
        sharedPreferences.edit().putInt("xiaofei", count).apply();
    }

    public static void clearXiaofei(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("xiaofei", 0).apply();
    }

    public static void updateXitong(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("xitong", 0);
        count += 1;
        sharedPreferences.edit().putInt("xitong", count).apply();
    }

    public static void clearXitong(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("xitong", 0).apply();
    }

    public static void updateHuodong(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("huodong", 0);
        count += 1;
        sharedPreferences.edit().putInt("huodong", count).apply();
    }

    public static void clearHuodong(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("huodong", 0).apply();
    }

    public static void updateTalk(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("talk", 0);
        count += 1;
        sharedPreferences.edit().putInt("talk", count).apply();
    }

    public static void reduceTalk(Context context, int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageCount", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("talk", 0);
        count -= num;
        if (count < 0) {
            count = 0;
        }
        sharedPreferences.edit().putInt("talk", count).apply();
    }
}
