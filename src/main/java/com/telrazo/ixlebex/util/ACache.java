package com.telrazo.ixlebex.util;

import android.content.Context;

import com.telrazo.ixlebex.base.MyAppLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string cache on disk: one file per key in a named folder of the app's cache directory.
 * Values stay until removed or until the system clears the cache.
 */
public class ACache {

    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The app-wide cache "ACache".
     */
    public static ACache get() {
        return get(MyAppLike.Companion.getMInstance(), "ACache");
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getApplicationContext().getCacheDir(), cacheName);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * null when nothing is stored under key.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        return new File(cacheDir, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
