/*
 * Holds the mark-as-read request for one message. The uid and mid go in the body, and the device
 * id and a new transaction sequence go in the header. createMac runs once all of these are set.
 */
package com.telrazo.ixlebex.request;

import java.util.HashMap;

public class ParmRead extends BaseParm{

    public ParmRead(String uid,String session,String device_id,String mid){
        header = new Header();
        header.trans_seq = createTransSeq();
        body = new Body();
        body.uid = uid;
        header.device_id = device_id;
        body.mid = mid;
        //生成mac
        createMac(session,body);

    }

    public Body body;
    public class Body implements BodyParm
    {
        public String uid;
        public String mid;
        /**
         * No constructor argument sets type, so it stays 0 and getparmMap emits "0" for it.
         */
        public int type;

        @Override
        public HashMap<String, String> getparmMap() {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("uid",uid);
            map.put("mid",mid);
            map.put("type",type+"");
            return map;
        }
    }

}
