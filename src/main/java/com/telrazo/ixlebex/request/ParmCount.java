/*
 * Carries the unread-count request for one user and app. Unlike Parm, the constructor takes
 * session first, then uid, app_code and device_id.
 */
package com.telrazo.ixlebex.request;

import java.util.HashMap;

public class ParmCount extends BaseParm {

    public ParmCount(String session,String uid,String app_code,String device_id){

        header = new Header();
        header.trans_seq =createTransSeq();
        header.device_id = device_id;
        body =new Body();
        body.app_code = app_code;
        body.uid = uid;
        //生成mac
        createMac(session,body);

    }
    public Body body;

    public class Body implements BodyParm
    {
        //未读消息统计
        public String uid ;
        public String app_code;

        /**
         * Returns null rather than a map, so the values travel only in the public fields.
         */
        @Override
        public HashMap<String, String> getparmMap() {
            return null;
        }
    }
}
