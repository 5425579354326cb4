/*
 * A result holder that pairs remote file paths with a base URL chosen by type, using 0 for success
 * and 1 for error in status.
 */
package com.ixlebex.ewingswebview.bean;

import java.util.ArrayList;

public class FileData {
    public int status = 0;//0是成功，1是错误
    public static String BASE_URL0 = "http://203.0.113.10:8106/";
    public static String BASE_URL1 = "http://files.example" + ":8106";
    public ArrayList<String> remoteFilePaths;
    public String pre;
    /**
     * type 为 3 时返回 BASE_URL1，否则返回 BASE_URL0
     * @param type
     * @return
     */
    public static String getBaseUrl(int type){
        // Only type 3 selects BASE_URL1; every other value, including 0 and negatives, gives
        // BASE_URL0.
        if(type == 3){
            return BASE_URL1;
        }else{
            return BASE_URL0;
        }
    }

    public FileData(ArrayList<String> remoteFilePaths, int type){
        this.remoteFilePaths = remoteFilePaths;
        pre = getBaseUrl(type);
    }
}
