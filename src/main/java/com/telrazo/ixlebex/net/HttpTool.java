package com.telrazo.ixlebex.net;

import com.telrazo.ixlebex.utl.URLTool;

/**
 * Server addresses and signing keys. MyAppLike.initApplicationConfig() fills them from the
 * manifest's meta-data at start; APP_CODE is the app's fixed code.
 */
public class HttpTool {

    public static String APP_CODE = "100002";

    /** meta-data app_secret: the Rop signing secret. */
    public static String APP_SECRET;

    /** meta-data server2_url: JSON services, replies {resultStatus,message,data}. */
    public static String URL;

    /** meta-data rop_url. */
    public static String PLATFROM_URL;

    /** meta-data finance_url (router sjbFinance). */
    public static String FINANCE_URL;

    /** meta-data account_url (router sjbAccount). */
    public static String URLS3;

    /** meta-data stock_order_url (router sjbStockOrder). */
    public static String STOCK_URL;

    /** meta-data sjb_all_url (router sjbAll). */
    public static String OTHER_URL;

    /** meta-data wechat_url (router sjbWechat). */
    public static String WE_CHAT_URL;

    /** meta-data tool_url. */
    public static String TOOL_URL;

    /** meta-data file_upload_url: multipart upload of one file. */
    public static String File_UP_NEW_URL;

    /** meta-data message_url: message service (check.json, read.json). */
    public static String MESSAGE_URL;

    /** meta-data message_key: key of the message service's mac. */
    public static String MESSAGE_KEY;

    /** Whether url goes to a host of the server addresses above: only those are sent the session. */
    public static boolean isServerUrl(String url) {
        String host = URLTool.getHost(url);
        for (String server : new String[]{URL, PLATFROM_URL, FINANCE_URL, URLS3, STOCK_URL, OTHER_URL, WE_CHAT_URL, TOOL_URL, File_UP_NEW_URL, MESSAGE_URL}) {
            if (host != null && host.equalsIgnoreCase(URLTool.getHost(server))) return true;
        }
        return false;
    }
}
