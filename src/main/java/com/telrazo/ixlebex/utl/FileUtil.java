package com.telrazo.ixlebex.utl;

import java.io.File;

/**
 * Cleans the app's folders on external storage.
 */
public class FileUtil {

    /**
     * Deletes the folder and all it holds once its contents add up to more than maxSize bytes.
     * A missing folder, or a smaller one, is left alone.
     */
    public static void deleteFolder(String path, long maxSize) {
        File folder = new File(path);
        if (folder.exists() && getSize(folder) > maxSize) {
            delete(folder);
        }
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
