package com.telrazo.ixlebex.utl;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Downloaded voice messages, one file per URL in the app's cache folder.
 */
public class VoiceCache {

    /**
     * The cached file for url, or null while it has not been downloaded (missing or still empty).
     */
    public static String get(String url, Context context) {
        File file = new File(getFilePath(url, context));
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * Where the download of url goes; the folder is created if needed.
     */
    public static String getFilePath(String url, Context context) {
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = md5(url);
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(dir, name).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
