package com.telrazo.ixlebex.request;

import java.util.HashMap;

public class ParmHis extends  BaseParm {

    public ParmHis(String from_code,String session,String to_code,String app_code){
        header = new Header();
        header.trans_seq = createTransSeq();
        body = new Body();
        body.from_code = from_code;
        body.from_app_code = app_code;
        body.to_code = to_code;
        body.page = 1;
        // from_code, from_app_code, to_code, page 1 and limit 100 are set before the MAC is
        // created. The other Body fields keep null or their defaults.
        body.limit = 100;
        //生成mac
        createMac(session,body);

    }

    public Body body;

    public class Body implements BodyParm
    {
        public String from_code;
        public String from_app_code;
        public String to_code;
        public String to_app_code;
        public String type;
        public int page = 1;
        public int limit= 20;
        public String start_create_time;
        public String end_create_time;
        @Override
        public HashMap<String, String> getparmMap() {
            return null;
        }
    }


}
