/*
 * Holds one fuel purchase record: station details, order number, amounts paid and refunded, and a
 * refund time, with a getter and setter for each field. Most fields are public, so callers can
 * skip the accessors; only id and see are private and reachable solely through getId/setId and
 * getSee/setSee. Several accessors take or return boxed types over primitive fields, so passing
 * null to those setters or to the full constructor fails on unboxing.
 */
package com.telrazo.ixlebex.bean;

/**
 * 加油项目信息
 */
public class OilMsg {
    /**
     * Boxed, so it stays null when built by the no-arg constructor; only the id and full
     * constructors set it.
     */
    private Long id;
    public int subtype;
    public String title;    //标题
    public long paytime;
    public String address;  //油站地址
    public String number;   //油站电话
    public String marketmoney;  //市场价格
    public String orderno;/*订单号*/
    public String actualpay;      /*实际支付*/
    public int refundaccounttype     ;/*     退款账户类别 1现金 2油卡 3保证金  */
    public long refundtime    ;/*    退款时间 */
    public String refundamt   ; /*   退款金额*/
    public String myCode;
    /**
     * Primitive flag defaulting to false; it is exposed only as a boxed Boolean through getSee and
     * setSee.
     */
    private boolean see;

    public int getRefundaccounttype() {
        return refundaccounttype;
    }

    public void setRefundaccounttype(int refundaccounttype) {
        this.refundaccounttype = refundaccounttype;
    }

    public long getRefundtime() {
        return refundtime;
    }

    public void setRefundtime(long refundtime) {
        this.refundtime = refundtime;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public OilMsg() {
    }

    public OilMsg(Long id) {
        this.id = id;
    }

    /**
     * Copies every argument straight into its field; subtype, paytime and see are unboxed here, so
     * a null for any of them throws NullPointerException, while a null id is simply kept.
     */
    public OilMsg(Long id, Integer subtype, String title, Long paytime, String address, String number, String marketmoney,
                  String orderno ,String actualpay,int refundaccounttype,long refundtime,String refundamt ,String myCode, Boolean see) {
        this.id = id;
        this.subtype = subtype;
        this.title = title;
        this.paytime = paytime;
        this.address = address;
        this.number = number;
        this.marketmoney = marketmoney;
        this.orderno = orderno;
        this.actualpay = actualpay;
        this.refundaccounttype = refundaccounttype;
        this.refundtime = refundtime;
        this.refundamt = refundamt;
        this.myCode = myCode;
        this.see = see;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Autoboxes the primitive field, so this never returns null; an unset record yields 0.
     */
    public Integer getSubtype() {
        return subtype;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the int field.
     */
    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getPaytime() {
        return paytime;
    }

    public void setPaytime(Long paytime) {
        this.paytime = paytime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMarketmoney() {
        return marketmoney;
    }

    public void setMarketmoney(String marketmoney) {
        this.marketmoney = marketmoney;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getActualpay() {
        return actualpay;
    }

    public void setActualpay(String actualpay) {
        this.actualpay = actualpay;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public Boolean getSee() {
        return see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }
}
