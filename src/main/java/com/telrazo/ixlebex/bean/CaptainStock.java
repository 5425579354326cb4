package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

/**
 * 司机承接货源
 */

public class CaptainStock extends RopResult {
    //	p_stockcode    Y    String    承接货源id
    public String stockcode;
    //	p_drivername    Y    String    司机名称
    public String drivername;
    //	p_driver    Y    String    司机编码
    public String driver;
    //	p_driverstockcode    Y    String    承接货源编码
    public String driverstockcode;
    //	p_createtime    Y    String    创建时间
    public String createtime;
    //	p_updatetime    Y    String    修改时间
    public String updatetime;
    //	p_stockstate    Y    String    上级货源状态，1已成交，2已取消
    public String stockstate;
    //	p_driverstockstate    Y    String    承接货源状态1，待承接，2已承接，3已拒绝，4已放弃
    public String driverstockstate;
    //	p_stockcreatetime    Y    String    上级货源创建时间
    public String stockcreatetime;
    //	电子合同编码
    public String electroniccontractno;
}
