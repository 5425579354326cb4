/*
 * Builds the parameters for the session-bound, paged driverCaptain.order.list.search call, version
 * 1.0, on OTHER_URL. The constructor fixes start and limit. Chainable setters, each returning
 * this, add the optional filters companyName, timeQueryType, beginDate and endDate, keyWord,
 * loadName, upLoadName and orderQueryTypes. initNetParams always sends paging and sends each
 * filter only when it is set.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

/**
 * 訂單筛选请求
 */

public class OrderFilterRequest extends BaseEngine {
    int start;
    int limit;
    private String companyName;
    private int timeQueryType;
    private String beginDate;
    private String endDate;
    private String keyWord;
    private String loadName;
    private String upLoadName;
    private String orderQueryTypes;

    /**
     * start and limit are sent as given, e.g. 0 and 20 become "0" and "20".
     */
    public OrderFilterRequest(Context context, int start, int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    public OrderFilterRequest setCmyName(String  value){
        this.companyName = value;
        return this;
    }

    public OrderFilterRequest setQueryType(int type){
        this.timeQueryType = type;
        return this;
    }

    public OrderFilterRequest setTime(String start,String end){
        this.beginDate = start;
        this.endDate = end;
        return this;
    }

    public OrderFilterRequest setKeyWord(String key){
        this.keyWord = key;
        return this;
    }

    public OrderFilterRequest setLoadName(String load){
        this.loadName = load;
        return this;
    }

    public OrderFilterRequest setUploadName(String upload){
        this.upLoadName = upload;
        return this;
    }

    /**
     * The types string is passed through as given, with no splitting or checking.
     */
    public OrderFilterRequest setOrderQueryTypes(String types){
        this.orderQueryTypes = types;
        return this;
    }

    @Override
    protected void initNetParams(Map map) {
        map.put("start",""+start);
        map.put("limit",""+limit);

        if(!TextUtils.isEmpty(companyName)){
            map.put("companyName",companyName);
        }
        // A type of 0 counts as unset, so timeQueryType is left out of the map.
        if(timeQueryType !=0){
            map.put("timeQueryType",""+timeQueryType);
        }
        // Each date bound is checked on its own, so setting only one side sends only that date.
        if(!TextUtils.isEmpty(beginDate)){
            map.put("beginDate",beginDate);
        }
        if(!TextUtils.isEmpty(endDate)){
            map.put("endDate",endDate);
        }
        // Remaining text filters follow the same rule: null or "" leaves the key out.
        if(!TextUtils.isEmpty(keyWord)){
            map.put("keyWord",keyWord);
        }
        if(!TextUtils.isEmpty(loadName)){
            map.put("loadName",loadName);
        }
        if(!TextUtils.isEmpty(upLoadName)){
            map.put("upLoadName",upLoadName);
        }
        if(!TextUtils.isEmpty(orderQueryTypes)){
            map.put("orderQueryTypes",orderQueryTypes);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.list.search";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
