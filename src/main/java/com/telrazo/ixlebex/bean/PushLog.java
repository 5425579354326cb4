package com.telrazo.ixlebex.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 一条推送日志：收到的时间和内容。所有日志放在进程内共享的队列里，日志页面读取并可清空。
 */
public class PushLog {

    private static final Queue<PushLog> pushLogs = new ConcurrentLinkedQueue<>();

    /** 毫秒 */
    public long time;
    public String content;

    public PushLog(String content) {
        this.time = System.currentTimeMillis();
        this.content = content;
    }

    public static Queue<PushLog> getPushLogs() {
        return pushLogs;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time)) + " " + content;
    }
}
