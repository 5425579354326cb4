package com.telrazo.ixlebex.utl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileIOUtils {
    public static final int UNIT_BUFF_SIZE = 1024;

    /**
     * Reads the whole file in 1024-byte chunks. Returns null when the file is missing or a read
     * fails.
     */
    public static byte[] toBytes(File file) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[UNIT_BUFF_SIZE];
            int sz;
            while ((sz = in.read(buffer, 0, UNIT_BUFF_SIZE)) != -1) {
                stream.write(buffer, 0, sz);
                stream.flush();
            }

            return stream.toByteArray();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            try {

                stream.close();
                if (in != null) {
                    in.close();
                }

            } catch (IOException e) {

            }
        }
        return null;
    }
}
