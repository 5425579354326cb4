// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.facelib.bean;

public class ParamsBean {
    public String Comm_Auth_Fields;
    public String Stm_Chnl_ID;
    public String Stm_Chnl_Txn_CD;
    public String Rmrk_1_Rcrd_Cntnt;
    public String txCode;
    public String Cst_ID;
    public String Cst_Nm;
    public String Crdt_No;
}
