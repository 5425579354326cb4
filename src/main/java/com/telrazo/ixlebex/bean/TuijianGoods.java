/*
 * Holds one goods listing as a mutable bean: route codes and names, cargo description and kind,
 * holder identity and contact, required vehicle type and length, visibility and urgency flags,
 * grab count and prices. Most fields are public and are also reachable through getters and
 * setters, some of which box primitives as Long or Boolean. toGoodsInfo copies the subset that
 * GoodsInfo carries, so a listing can be handed to code that works with GoodsInfo.
 */
package com.telrazo.ixlebex.bean;

public class TuijianGoods {

    /**
     * This is the only field kept boxed and private, so it alone can be null, as it is after the
     * no-argument constructor.
     */
    private Long id;
    /**
     * Kept as text; toGoodsInfo passes it through without parsing.
     */
    public String createdate;//生效日期  String
    public String myCode;
    public long time;
    public String sourcecode;//出发地区代码  String
    public String sourcename;//出发地名称  String
    public String stockcode;//货物代码  String
    public String stockdesc;//货物描述
    public String targetcode;// String 目的地区代码
    public String targetname;//目的地名称
    public String companyName;//货主方公司名称
    public boolean certified;//认证
    public boolean read;//已读
    public boolean see;//资源信息显示位置(0:左边,1:右边)
    public int type;//0： 普通 1：认证车 2：小额保险 3:驾意险
    public String stockkind;//类型
    public String holdercode;//货主方编号 String
    public String holdername;//货主方名称
    public String holdermobile;//货主方手机号 String
    public String construct;//车型
    public String length;//车长
    public boolean ispublic;//是否公开 boolean
    public String unit;//单位 String
    /**
     * Although numeric here, toGoodsInfo hands it on as a decimal string.
     */
    public long dispatchdate;//讯息编号 long
    /**
     * A plain count with no bounds checking; it stays 0 for listings built with the no-argument
     * constructor.
     */
    public int grabed;//抢单人数
    public long cost;//到付运费
    public String price;//运价
    public boolean emp;//急聘司机
    public boolean cre;//急聘车辆

    /**
     * Leaves every field at its Java default: null strings and id, zero numbers, false flags.
     */
    public TuijianGoods() {
    }

    /**
     * Sets only id; everything else keeps its default, as with the no-argument constructor.
     */
    public TuijianGoods(Long id) {
        this.id = id;
    }

    /**
     * Every boxed parameter except id (time, certified, read, see, ispublic, dispatchdate, cost,
     * emp, cre) is unboxed into a primitive field, so passing null for any of them throws
     * NullPointerException. Only id accepts null.
     */
    public TuijianGoods(Long id, String createdate, String myCode, Long time, String sourcecode, String sourcename,
                        String stockcode, String stockdesc, String targetcode, String targetname, String companyName,
                        Boolean certified, Boolean read, Boolean see, int type, String stockkind, String holdercode, String holdername, String holdermobile,
                        String construct, String length, Boolean ispublic, String unit,Long dispatchdate,int grabed,
                        Long cost, String price, Boolean emp, Boolean cre) {
        this.id = id;
        this.createdate = createdate;
        this.myCode = myCode;
        this.time = time;
        this.sourcecode = sourcecode;
        this.sourcename = sourcename;
        this.stockcode = stockcode;
        this.stockdesc = stockdesc;
        this.targetcode = targetcode;
        this.targetname = targetname;
        this.companyName = companyName;
        this.certified = certified;
        this.read = read;
        this.see = see;
        this.type = type;
        this.stockkind = stockkind;
        this.holdercode = holdercode;
        this.holdername = holdername;
        this.holdermobile = holdermobile;
        this.construct = construct;
        this.length = length;
        this.ispublic = ispublic;
        this.unit = unit;
        this.dispatchdate = dispatchdate;
        this.grabed = grabed;
        this.cost = cost;
        this.price = price;
        this.emp = emp;
        this.cre = cre;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    /**
     * Boxes the primitive field, so the result is never null. setTime unboxes its argument and
     * throws NullPointerException on null.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getSourcecode() {
        return sourcecode;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getStockcode() {
        return stockcode;
    }

    public void setStockcode(String stockcode) {
        this.stockcode = stockcode;
    }

    public String getStockdesc() {
        return stockdesc;
    }

    public void setStockdesc(String stockdesc) {
        this.stockdesc = stockdesc;
    }

    public String getTargetcode() {
        return targetcode;
    }

    public void setTargetcode(String targetcode) {
        this.targetcode = targetcode;
    }

    public String getTargetname() {
        return targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * The same boxing as getTime applies to certified, read and see: these getters never return
     * null, and their setters throw NullPointerException when given null.
     */
    public Boolean getCertified() {
        return certified;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getSee() {
        return see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }

    /**
     * type is only stored and read here; toGoodsInfo drops it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getHoldercode() {
        return holdercode;
    }

    public void setHoldercode(String holdercode) {
        this.holdercode = holdercode;
    }
    public String getHoldermobile() {
        return holdermobile;
    }

    public void setHoldermobile(String holdermobile) {
        this.holdermobile = holdermobile;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Unlike getTime, these accessors use primitive long, so there is no boxing and no null case.
     */
    public long getDispatchdate() {
        return dispatchdate;
    }

    public void setDispatchdate(long dispatchdate) {
        this.dispatchdate = dispatchdate;
    }
    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The emp and cre accessors are primitive-typed; toGoodsInfo copies both flags through
     * unchanged.
     */
    public boolean isEmp() {
        return emp;
    }

    public void setEmp(boolean emp) {
        this.emp = emp;
    }

    public boolean isCre() {
        return cre;
    }

    public void setCre(boolean cre) {
        this.cre = cre;
    }

    public int getGrabed() {
        return grabed;
    }

    public void setGrabed(int grabed) {
        this.grabed = grabed;
    }

    /**
     * Returns the public flag directly; toGoodsInfo copies the same field into GoodsInfo.ispublic.
     */
    public boolean ispublic() {
        return ispublic;
    }

    public void setIspublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getConstruct() {
        return construct;
    }

    public void setConstruct(String construct) {
        this.construct = construct;
    }

    public String getHoldername() {
        return holdername;
    }

    public void setHoldername(String holdername) {
        this.holdername = holdername;
    }

    public String getStockkind() {
        return stockkind;
    }

    public void setStockkind(String stockkind) {
        this.stockkind = stockkind;
    }

    /**
     * Builds a new GoodsInfo from this listing. id, myCode, time, companyName, certified, read,
     * see and type are not copied, so those stay at GoodsInfo's own defaults. String fields are
     * assigned by reference.
     */
    public GoodsInfo toGoodsInfo() {
        GoodsInfo info = new GoodsInfo();
        info.createdate     =   createdate;//生效日期  String
        info.sourcecode  =   sourcecode  ;//出发地区代码  String
        info.sourcename  =   sourcename  ;//出发地名称  String
        info.stockcode   =   stockcode   ;//货物代码  String
        info.stockdesc   =   stockdesc   ;//货物描述
        info.targetcode  =   targetcode  ;// String 目的地区代码
        info.targetname      = targetname  ;//目的地名称
        info.stockkind        = stockkind     ;//类型
        info.holdercode      = holdercode   ;//货主方编号 String
        info.holdername      = holdername   ;//货主方名称
        info.holdermobile    = holdermobile ;//货主方手机号 String
        info.construct       = construct    ;//车型
        info.length           = length       ;//车长
        info.ispublic        = ispublic     ;//是否公开 boolean
        info.unit             = unit         ;//单位 String
        // Concatenation with an empty string renders the long in decimal, e.g. 1024 becomes
        // "1024", because the target field holds a String.
        info.dispatchdate    = ""+dispatchdate  ;//讯息编号 long
        info.grabed           = grabed       ;//抢单人数
        // cost is stored under a different name on the target: it becomes freightRates.
        info.freightRates         = cost         ;//到付运费
        info.price            = price        ;//运价
        info.cre              = cre          ;//急聘车辆
        info.emp              = emp          ;//急聘司机
        return info;
    }
}
