/*
 * Builds a paged list request for one user and app, with a fresh transaction sequence and the
 * device id in the header. createMac runs last, after every body field is set, so it receives the
 * final values.
 */
package com.telrazo.ixlebex.request;

import java.util.HashMap;

public class Parm extends BaseParm {

    public Parm(String uid,String session,String device_id,String app_code){
        header = new Header();
        header.trans_seq= createTransSeq();
        body=new Body();
        body.uid = uid;
        body.app_code = app_code;
        header.device_id = device_id;
        // Page and limit are overwritten here, so the field defaults of 1 and 20 never reach a
        // request made through this constructor.
        body.page = 1;
        body.limit = 100;
        //生成mac
        createMac(session,body);

    }

    public Body body;

    public class Body implements BodyParm
    {
        public String uid;
        public String token = "android";
        public String app_code;
        public int page = 1;
        public int limit= 20;

        /**
         * Numbers become strings by concatenation, e.g. page 1 gives "1" and limit 100 gives
         * "100". A null uid or app_code is stored as a null value.
         */
        @Override
        public HashMap<String, String> getparmMap() {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("app_code",app_code);
            map.put("uid",uid);
            map.put("token",token);
            map.put("page",page+"");
            map.put("limit",limit+"");
            return map;
        }
    }


}
