package com.telrazo.cpu_plugin.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads this app's CPU use, and the memory use through MemoryUtil, once a second on a thread of
 * its own while reading is started. getCpuData is the CPU use of the last second, in percent of
 * all cores.
 */
public class CpuUtil {

    private static final long INTERVAL = 1000;
    /**
     * The unit of the times in /proc/[pid]/stat (USER_HZ).
     */
    private static final double TICKS_PER_SECOND = 100;

    private static CpuUtil instance;

    private HandlerThread thread;
    private Handler handler;
    private boolean readingCpu;
    private boolean readingMemory;
    private long lastCpuTicks = -1;
    private long lastTime;
    private volatile double cpuData;

    public static synchronized CpuUtil getInstance() {
        if (instance == null) {
            instance = new CpuUtil();
        }
        return instance;
    }

    public synchronized void init() {
        if (thread == null) {
            thread = new HandlerThread("CpuUtil");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public double getCpuData() {
        return cpuData;
    }

    public synchronized void startReadCpu() {
        init();
        if (!readingCpu) {
            readingCpu = true;
            lastCpuTicks = -1;
            handler.post(readCpu);
        }
    }

    public synchronized void stopReadCpu() {
        readingCpu = false;
        if (handler != null) {
            handler.removeCallbacks(readCpu);
        }
    }

    public synchronized void startReadMemory() {
        init();
        if (!readingMemory) {
            readingMemory = true;
            handler.post(readMemory);
        }
    }

    public synchronized void stopReadMemory() {
        readingMemory = false;
        if (handler != null) {
            handler.removeCallbacks(readMemory);
        }
    }

    public synchronized void destroy() {
        stopReadCpu();
        stopReadMemory();
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    private final Runnable readCpu = new Runnable() {
        @Override
        public void run() {
            long ticks = readCpuTicks();
            long now = System.currentTimeMillis();
            if (ticks >= 0 && lastCpuTicks >= 0 && now > lastTime) {
                double seconds = (now - lastTime) / 1000.0;
                cpuData = (ticks - lastCpuTicks) / TICKS_PER_SECOND / seconds
                        / Runtime.getRuntime().availableProcessors() * 100;
            }
            lastCpuTicks = ticks;
            lastTime = now;
            synchronized (CpuUtil.this) {
                if (readingCpu && handler != null) {
                    handler.postDelayed(this, INTERVAL);
                }
            }
        }
    };

    private final Runnable readMemory = new Runnable() {
        @Override
        public void run() {
            MemoryUtil.getInstance().readMemory();
            synchronized (CpuUtil.this) {
                if (readingMemory && handler != null) {
                    handler.postDelayed(this, INTERVAL);
                }
            }
        }
    };

    /**
     * User plus system time of this process so far, in ticks; -1 when it can't be read.
     */
    private static long readCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            // Fields after the command name, which is in parentheses and may hold spaces; the
            // first of them is field 3 (state), so utime (14) and stime (15) are at 11 and 12.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
