package com.telrazo.ixlebex.bean;

/**
 * 订单信息实体
 */
public class TaskOrder {
    /**
     * Primitive fields left unset stay 0 or false. A missing isend therefore reads as 在途中 and a
     * missing state as 正常.
     */
    public String vehicleid;                   // 车牌ID
    public String orderschedulecole;           // 行车单号
    public String companyname;                 // 公司名称
    public String companycode;                 // 公司id
    public String leaderdrivercode;            // 领队司机用户码
    public String drivercode;                  // 司机用户码
    public String platenum;                    // 车牌号
    public String holdercode;                  // 持卡人id
    public String stockname;                   // 油品名称
    public String stockkind;                   // 油品id
    public String stockcode;                   // 油品code
    public String stockunit;                   // 油品单位
    public long driverincome;         // 司机总收入
    public int transporttimes;                 // 运输次数

    /**
     *  1 已回场
     *  0 在途中
     */
    public int isend;

    public boolean isetc;                       // 是否ETC

    public boolean isoil;                      // 是否能够单据加油
    public int state;                          // 0 正常 1 冻结 2 待司机确认中
    public long createtime;
    public long updatetime;                    // 更新时间
}
