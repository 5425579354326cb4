package com.example.flutter_sjbdriver.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒精度的时间戳。
 */
public class TimeStamp {

    private final long millis;

    private TimeStamp(long millis) {
        this.millis = millis;
    }

    public static TimeStamp newInstanceHaomiao(long millis) {
        return new TimeStamp(millis);
    }

    /**
     * Local time down to the millisecond with no separators, e.g. 20240105083015123.
     */
    public String toStringByIgnoreSeparator() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(millis));
    }
}
