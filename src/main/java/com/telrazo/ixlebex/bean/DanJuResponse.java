/*
 * Extends RopResult with file URL, file size, content, date, type, id, target code and extra
 * fields.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

public class DanJuResponse extends RopResult {

    public String fileURL;
    public long fileSize;
    public String content;
    public long date;
    public int type;
    public String id;
    public String targetCode;
    public String extra;
}
