package com.telrazo.ixlebex.utl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One point in time and the ways the screens print it. The constructor takes seconds;
 * newInstanceHaomiao takes milliseconds. Dates use the device time zone.
 */
public class TimeStamp {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Milliseconds since the epoch.
     */
    private final long millis;

    /**
     * Now.
     */
    public TimeStamp() {
        this(Calendar.getInstance());
    }

    /**
     * @param second seconds since the epoch, e.g. 1500000000
     */
    public TimeStamp(long second) {
        millis = second * 1000L;
    }

    public TimeStamp(Calendar calendar) {
        millis = calendar.getTimeInMillis();
    }

    /**
     * @param haomiao milliseconds since the epoch, e.g. 1500000000123
     */
    public static TimeStamp newInstanceHaomiao(long haomiao) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(haomiao);
        return new TimeStamp(calendar);
    }

    /**
     * Seconds since the epoch (10 digits).
     */
    public long getValue() {
        return millis / 1000L;
    }

    /**
     * Milliseconds since the epoch (13 digits).
     */
    public long getValue13() {
        return millis;
    }

    /**
     * Start (00:00:00.000) or end (23:59:59.999) of a day, in milliseconds. month is put into
     * Calendar.MONTH as given, as BaseFragment.getTimeStamp13 does.
     */
    public static long getTimestamp13(int year, int month, int day, boolean isEndValue) {
        Calendar time = Calendar.getInstance(Locale.CHINA);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, day);
        if (isEndValue) {
            setEndOfDay(time);
        } else {
            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
        }
        return new TimeStamp(time).getValue13();
    }

    /**
     * 23:59:59.999 of the day holding the given millisecond time.
     */
    public static long getEndTimestampOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * End of the picked start day, used when a range has only its start.
     */
    public static long getEndTimestamp(long startTime) {
        return getEndTimestampOfDay(startTime);
    }

    private static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private String format(String pattern) {
        return format(millis, pattern);
    }

    /** 2020-05-12 08:05:09 */
    @Override
    public String toString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /** 2020.05.12 08:05:09 */
    public String toString_() {
        return format("yyyy.MM.dd HH:mm:ss");
    }

    /** 2020-05-12 08:05 */
    public String toStringIgnoreSecond() {
        return format("yyyy-MM-dd HH:mm");
    }

    /** 2020-05-12 */
    public String toStringByDate1() {
        return format("yyyy-MM-dd");
    }

    /** 2020-05-12 08:05 */
    public String toStringByDate2() {
        return format("yyyy-MM-dd HH:mm");
    }

    /** 2020-05 */
    public String toStringByDateYYYYMM() {
        return format("yyyy-MM");
    }

    /** 05月12日 */
    public String toStringByDateMonthAndDay() {
        return format("MM月dd日");
    }

    /** 05-12 08:05 */
    public String toStringByDateNoNian() {
        return format("MM-dd HH:mm");
    }

    /** 08:05:09, the time of day under a date */
    public String toStringByDateSecond() {
        return format("HH:mm:ss");
    }

    /** 08:05 */
    public String toStringByHourAndMinute() {
        return format("HH:mm");
    }

    /** 2020年05月12日 08:05:09 */
    public String toStringByChinese() {
        return format("yyyy年MM月dd日 HH:mm:ss");
    }

    /** 2020年05月12日 08:05 */
    public String toStringByChineseIngnoreSecond() {
        return format("yyyy年MM月dd日 HH:mm");
    }

    /** 05月12日 08:05 */
    public String toStringByChineseNoNian() {
        return format("MM月dd日 HH:mm");
    }

    /** 2020年05月, the form ChoiceTimeActivity parses back */
    public String toStringByChineseYue() {
        return format("yyyy年MM月");
    }

    /** 05月12日 */
    public String toStringMD() {
        return format("MM月dd日");
    }

    /** 05-12, followed by the time of day by its callers */
    public String toStringMD2() {
        return format("MM-dd");
    }

    /** 05-12 08:05 */
    public String toStringMD3() {
        return format("MM-dd HH:mm");
    }

    /** 2020.05.12, one end of a picked range */
    public String toStringBySimple7() {
        return format("yyyy.MM.dd");
    }

    /** 2020/05/12, one end of a picked range */
    public String toStringBySimple9() {
        return format("yyyy/MM/dd");
    }

    /**
     * 2020年05月12日 for a millisecond time.
     */
    public static String toStringNYR(long haomiao) {
        return format(haomiao, "yyyy年MM月dd日");
    }

    /**
     * Age of the time: 刚刚 under a minute, then n分钟前, n小时前, 昨天, 05-12 within this year,
     * else 2019-05-12.
     */
    public String toStringBySimple() {
        String ago = ago();
        if (ago != null) {
            return ago;
        }
        if (isYesterday(millis)) {
            return "昨天";
        }
        return isThisYear(millis) ? format("MM-dd") : format("yyyy-MM-dd");
    }

    /**
     * Age in the 最近更新 label: 刚刚, n分钟前, n小时前, n天前 up to 30 days, then 2019-05-12.
     */
    public String toStringBySimple3() {
        String ago = ago();
        if (ago != null) {
            return ago;
        }
        long diff = System.currentTimeMillis() - millis;
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd");
    }

    /**
     * Chat-style time of this stamp, see toStringBySimple4(long).
     */
    public String toStringBySimple4() {
        return toStringBySimple4(millis);
    }

    /**
     * Chat-style time of a millisecond value: 08:05 today, 昨天 08:05, 05-12 08:05 within this
     * year, else 2019-05-12 08:05.
     */
    public String toStringBySimple4(long haomiao) {
        if (isSameDay(haomiao, System.currentTimeMillis())) {
            return format(haomiao, "HH:mm");
        }
        if (isYesterday(haomiao)) {
            return "昨天 " + format(haomiao, "HH:mm");
        }
        return isThisYear(haomiao) ? format(haomiao, "MM-dd HH:mm") : format(haomiao, "yyyy-MM-dd HH:mm");
    }

    /**
     * 05-12 08:05 within this year, else 2019-05-12 08:05.
     */
    public String toStringBySimple6() {
        return isThisYear(millis) ? format("MM-dd HH:mm") : format("yyyy-MM-dd HH:mm");
    }

    /**
     * Comment time: 刚刚, n分钟前, n小时前, 昨天 08:05, 05-12 08:05 within this year, else 2019-05-12.
     */
    public String toStringBySimpleCarFriend() {
        String ago = ago();
        if (ago != null) {
            return ago;
        }
        if (isYesterday(millis)) {
            return "昨天 " + format("HH:mm");
        }
        return isThisYear(millis) ? format("MM-dd HH:mm") : format("yyyy-MM-dd");
    }

    /**
     * 刚刚, n分钟前 or n小时前 for times less than a day old (a future time counts as 刚刚);
     * null for older ones.
     */
    private String ago() {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return null;
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isYesterday(long time) {
        return isSameDay(time, System.currentTimeMillis() - DAY);
    }

    private static boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }

    /**
     * Remaining time of a countdown in seconds, e.g. 90061 gives 1天1小时1分1秒 and 61 gives 1分1秒.
     */
    public static String changeTimeFromSecond(long second) {
        long day = second / 86400;
        long hour = second % 86400 / 3600;
        long minute = second % 3600 / 60;
        long sec = second % 60;
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分" + sec + "秒";
        }
        if (hour > 0) {
            return hour + "小时" + minute + "分" + sec + "秒";
        }
        if (minute > 0) {
            return minute + "分" + sec + "秒";
        }
        return sec + "秒";
    }

    /**
     * Remaining time to the minute, for lists that do not tick: 1天2小时, 2小时5分钟, 5分钟.
     */
    public static String changeTimeFromSecond3(long second) {
        long day = second / 86400;
        long hour = second % 86400 / 3600;
        long minute = second % 3600 / 60;
        if (day > 0) {
            return day + "天" + hour + "小时";
        }
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * A length of time in seconds as hours:minutes:seconds, e.g. 3725 gives 01:02:05.
     */
    public static String secondToString(long second) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }
}
