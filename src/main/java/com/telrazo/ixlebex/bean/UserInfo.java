package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.net.RopResult;

/**
 * 登录用户信息：登录接口（account.login / account.sms.login）的返回，也是本地用户表（UserInfoDao）的实体，
 * 订单等返回里的用户对象也用它解析。
 */
public class UserInfo extends RopResult implements Parcelable {

    /** 本地库表行号 */
    private Long id;
    /** 登录账号 */
    public String account;
    /** 密码 */
    public String pwd;
    public String sessionID;
    /** 唯一标识 */
    public String userCode;
    public String userName;
    public String userNick;
    /** 用户类型 1:司机 */
    public int userType;
    public String uid;
    public String userMobile;
    public boolean idCardIsPass;
    public String idCard;
    public String userLogo;
    /** 司机是否认证通过 */
    public boolean driverIsPass;
    /** 是否车队长 */
    public boolean leaderDriver;
    /** 被登出（强制下线）后为true */
    public boolean isRemove;
    /** 加好友是否需要确认 */
    public boolean needConfirm;
    /** 评分 */
    public int grade;
    /** 激活天数 */
    public int activeDays;
    /** 用户签名 */
    public String usersign;
    /** 个人主页背景图本地路径 */
    public String backgroupPath;
    /** 是否是白名单用户 1-是 */
    public int taxWhiteMember;

    /** 注册时填写的车辆，只在内存中 */
    public Vehicle vehicle;

    public UserInfo() {
    }

    public UserInfo(Long id) {
        this.id = id;
    }

    public UserInfo(Long id, String account, String pwd, String sessionID, String userCode, String userName,
                    String userNick, Integer userType, String uid, String userMobile, Boolean idCardIsPass,
                    String idCard, String userLogo, Boolean driverIsPass, Boolean leaderDriver, Boolean isRemove,
                    Boolean needConfirm, Integer grade, Integer activeDays, String usersign, String backgroupPath,
                    Integer taxWhiteMember) {
        this.id = id;
        this.account = account;
        this.pwd = pwd;
        this.sessionID = sessionID;
        this.userCode = userCode;
        this.userName = userName;
        this.userNick = userNick;
        this.userType = userType == null ? 0 : userType;
        this.uid = uid;
        this.userMobile = userMobile;
        this.idCardIsPass = idCardIsPass != null && idCardIsPass;
        this.idCard = idCard;
        this.userLogo = userLogo;
        this.driverIsPass = driverIsPass != null && driverIsPass;
        this.leaderDriver = leaderDriver != null && leaderDriver;
        this.isRemove = isRemove != null && isRemove;
        this.needConfirm = needConfirm != null && needConfirm;
        this.grade = grade == null ? 0 : grade;
        this.activeDays = activeDays == null ? 0 : activeDays;
        this.usersign = usersign;
        this.backgroupPath = backgroupPath;
        this.taxWhiteMember = taxWhiteMember == null ? 0 : taxWhiteMember;
    }

    /**
     * 资料完整度（0-100）：昵称、头像、姓名、身份证各算一项，有车辆时再加上车辆的各项。
     */
    public int getProgress() {
        int result = 0;
        int size = 4;
        if (!TextUtils.isEmpty(userNick)) {
            result += 100;
        }
        if (!TextUtils.isEmpty(userLogo)) {
            result += 100;
        }
        if (!TextUtils.isEmpty(userName)) {
            result += 100;
        }
        if (!TextUtils.isEmpty(idCard)) {
            result += 100;
        }
        if (vehicle != null) {
            result += vehicle.getProgress();
            size += vehicle.getProgressSize();
        }
        return result / size;
    }

    /**
     * 周边发帖后是否需要提示完善资料：没有昵称或者没有头像。
     */
    public boolean hasNeedTipByArround() {
        return TextUtils.isEmpty(userNick) || TextUtils.isEmpty(userLogo);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType == null ? 0 : userType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public Boolean getIdCardIsPass() {
        return idCardIsPass;
    }

    public void setIdCardIsPass(Boolean idCardIsPass) {
        this.idCardIsPass = idCardIsPass != null && idCardIsPass;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public Boolean getDriverIsPass() {
        return driverIsPass;
    }

    public void setDriverIsPass(Boolean driverIsPass) {
        this.driverIsPass = driverIsPass != null && driverIsPass;
    }

    public Boolean getLeaderDriver() {
        return leaderDriver;
    }

    public void setLeaderDriver(Boolean leaderDriver) {
        this.leaderDriver = leaderDriver != null && leaderDriver;
    }

    public Boolean getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(Boolean isRemove) {
        this.isRemove = isRemove != null && isRemove;
    }

    public Boolean getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(Boolean needConfirm) {
        this.needConfirm = needConfirm != null && needConfirm;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade == null ? 0 : grade;
    }

    public Integer getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(Integer activeDays) {
        this.activeDays = activeDays == null ? 0 : activeDays;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }

    public String getBackgroupPath() {
        return backgroupPath;
    }

    public void setBackgroupPath(String backgroupPath) {
        this.backgroupPath = backgroupPath;
    }

    public Integer getTaxWhiteMember() {
        return taxWhiteMember;
    }

    public void setTaxWhiteMember(Integer taxWhiteMember) {
        this.taxWhiteMember = taxWhiteMember == null ? 0 : taxWhiteMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.account);
        dest.writeString(this.pwd);
        dest.writeString(this.sessionID);
        dest.writeString(this.userCode);
        dest.writeString(this.userName);
        dest.writeString(this.userNick);
        dest.writeInt(this.userType);
        dest.writeString(this.uid);
        dest.writeString(this.userMobile);
        dest.writeByte(this.idCardIsPass ? (byte) 1 : (byte) 0);
        dest.writeString(this.idCard);
        dest.writeString(this.userLogo);
        dest.writeByte(this.driverIsPass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.leaderDriver ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRemove ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needConfirm ? (byte) 1 : (byte) 0);
        dest.writeInt(this.grade);
        dest.writeInt(this.activeDays);
        dest.writeString(this.usersign);
        dest.writeString(this.backgroupPath);
        dest.writeInt(this.taxWhiteMember);
        dest.writeParcelable(this.vehicle, flags);
    }

    protected UserInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.account = in.readString();
        this.pwd = in.readString();
        this.sessionID = in.readString();
        this.userCode = in.readString();
        this.userName = in.readString();
        this.userNick = in.readString();
        this.userType = in.readInt();
        this.uid = in.readString();
        this.userMobile = in.readString();
        this.idCardIsPass = in.readByte() != 0;
        this.idCard = in.readString();
        this.userLogo = in.readString();
        this.driverIsPass = in.readByte() != 0;
        this.leaderDriver = in.readByte() != 0;
        this.isRemove = in.readByte() != 0;
        this.needConfirm = in.readByte() != 0;
        this.grade = in.readInt();
        this.activeDays = in.readInt();
        this.usersign = in.readString();
        this.backgroupPath = in.readString();
        this.taxWhiteMember = in.readInt();
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
