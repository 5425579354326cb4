package com.telrazo.ixlebex.bean;

/**
 * 运单动态消息（推送内容里的JSON），收到后存入本地运单消息表。
 * myCode 是接收的用户，time 是收到的时间（毫秒）。
 */
public class OrderMessage {

    private Long id;
    public String myCode;
    /** 消息类型：69 供货合同，72 带语音播报，83、84 预约单，其它打开运单详情 */
    public int type;
    public String title;
    public String content;
    public String orderNumber;
    /** 签到单编码，不为空时打开签到详情 */
    public String sginInOrderCode;
    public String appointmentNo;
    public String consultRecordCode;
    /** 打开此消息需要的最低版本号 */
    public int androidVersion;
    /** 语音播报内容 */
    public String voice;
    public long time;
    public boolean see;
    public boolean read;

    /** 删除时是否选中，只在内存中 */
    public boolean isSelected;

    public OrderMessage() {
    }

    public OrderMessage(Long id) {
        this.id = id;
    }

    public OrderMessage(Long id, String myCode, int type, String title, String content, String orderNumber,
                        String sginInOrderCode, String appointmentNo, String consultRecordCode, int androidVersion,
                        String voice, long time, boolean see, boolean read) {
        this.id = id;
        this.myCode = myCode;
        this.type = type;
        this.title = title;
        this.content = content;
        this.orderNumber = orderNumber;
        this.sginInOrderCode = sginInOrderCode;
        this.appointmentNo = appointmentNo;
        this.consultRecordCode = consultRecordCode;
        this.androidVersion = androidVersion;
        this.voice = voice;
        this.time = time;
        this.see = see;
        this.read = read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSginInOrderCode() {
        return sginInOrderCode;
    }

    public void setSginInOrderCode(String sginInOrderCode) {
        this.sginInOrderCode = sginInOrderCode;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getConsultRecordCode() {
        return consultRecordCode;
    }

    public void setConsultRecordCode(String consultRecordCode) {
        this.consultRecordCode = consultRecordCode;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getSee() {
        return see;
    }

    public void setSee(boolean see) {
        this.see = see;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
