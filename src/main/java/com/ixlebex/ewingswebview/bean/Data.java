/*
 * Builds the callback payload as a callbackType of success, fail or complete plus a JSON object,
 * and serializes it with Gson. The data is either passed in as is, or wrapped in a Content object
 * with status, message and data that is serialized and parsed back into a JsonObject.
 */
package com.ixlebex.ewingswebview.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * data反回值
 *
 */

public class Data {
    public String callbackType;//"xxxxxxx",//其值有success,fail,complete三种
    public JsonObject data;
    /**
     * Uses the caller's JSON directly as data, while the "2" variants wrap it inside Content.
     */
    public static Data successInstance(JsonObject json){
        Data myString = new Data();
        myString.callbackType = "success";
        myString.data = json;
        return myString;
    }

    public static Data completeInstance(JsonObject json){
        Data myString = new Data();
        myString.callbackType = "complete";
        myString.data = json;
        return myString;
    }

    public static Data successInstance2(JsonObject json){
        Data myString = new Data();
        myString.callbackType = "success";
        // Goes through a string round-trip so that data becomes a JsonObject of the form
        // {"status":0,"message":"ok","data":...}.
        myString.data = new JsonParser().parse(new Content().toString(0,"ok",json)).getAsJsonObject();
        return myString;
    }


    public static Data completeInstance2(JsonObject json){
        Data myString = new Data();
        myString.callbackType = "complete";
        myString.data = new JsonParser().parse(new Content().toString(0,"complete",json)).getAsJsonObject();
        return myString;
    }

    public static Data successInstance(){
        Data myString = new Data();
        myString.callbackType = "success";
        // Gson skips null fields by default, so the data here is {"status":0,"message":"ok"}.
        myString.data = new JsonParser().parse(new Content().toString(0,"ok",null)).getAsJsonObject();
        return myString;
    }


    public static Data completeInstance(){
        Data myString = new Data();
        myString.callbackType = "complete";
        myString.data = new JsonParser().parse(new Content().toString(0,"complete",null)).getAsJsonObject();
        return myString;
    }

    /**
     * Status 1 marks an error, and the given string becomes the message; for example,
     * failInstance("x") yields data {"status":1,"message":"x"}.
     */
    public static Data failInstance(String s){
        Data myString = new Data();
        myString.callbackType = "fail";
        myString.data = new JsonParser().parse(new Content().toString(1,s,null)).getAsJsonObject();
        return myString;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Content {
        public int status; //0成功 1错误信息
        public String message;
        public JsonObject data;
        /**
         * Overwrites this instance's fields before serializing, so one Content reused across calls
         * keeps the last values.
         */
        public String toString(int i,String s,JsonObject object){
            this.status = i;
            this.message = s;
            this.data = object;
            return new Gson().toJson(this);
        }
    }
}
