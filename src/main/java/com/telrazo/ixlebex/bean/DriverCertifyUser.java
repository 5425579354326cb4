/*
 * Holds one driver's certification record as a RopResult and turns it into a status label, a
 * status drawable and an optional clickable memo line. All three display methods test certifystate
 * first and look at updatestate only when certifystate is not 0–3 and not 8. writeToParcel and the
 * Parcel constructor must list the same fields in the same order. updatestate and updatestatememo
 * are not parceled, so on a copy rebuilt from a Parcel the display methods see updatestate 0.
 * toDriverCertify hands part of the record to a DriverCertify.
 */
package com.telrazo.ixlebex.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;

public class DriverCertifyUser extends RopResult implements Parcelable {
    //        用户编码
    public String usercode;
    //        认证状态
    public int certifystate;
    //        认证编码
    public String certifycode;
    //        更新时间
    public long updatedate;
    //        创建时间
    public long createdate;
    //        其它照片
    public String otherurl;
    //        行驶证照
    public String drivinglicence;
    //        头像
    public String headportrait;
    //        真实姓名
    public String username;
    //        	身份证正反合照是否有效
    public int exziststate;
    //    身份证和头像是否同一人
    public int idcodestate;
    //        身份证背面照
    public String idcardbackphoto;
    //        	身份证正面照
    public String idcardfrontphoto;
    //    身份证号
    public String idcode;
    //    备注
    public String memo;
    public String idcardexpiretime;

    public String idcardbegintime;
    public boolean longTermFlag;

    //是否驾驶从业资格证  1 没有   2有    3 已上传 4 已过期  5 已领取
    public String qualificationCertificate;
    //未认证=1或已过期=4：显示【待认证】  认证中：显示【待上传】  已认证：显示【已认证】
    public int qualifyCertifyState;
    //       驾驶从业证审核状态备注
    public String qualifyCertifyStateMemo;
    //驾驶从业证图片地址
    public String qualificationCertificateUrl;
    /**
     * 更新状态备注
     */
    public String updatestatememo;
    /**
     * 修改返回的状态
     * （0是没有修改，1是开启修改，2是待审核，3是不通过，5是申请成功，9是申请失败）
     */
    public int updatestate;

    //驾照类型  A1：A1证   A2：A2证  A3：A3证  B1：B1证  B2:B2证
    public String driverType;
    //驾驶证过期时间
    public String driverlicenceexpiretime;


    /**
     * Status codes for certifystate; the display methods test the literal numbers 0–3 and use only
     * CERTIFY_CANCEL (8) by name.
     */
    public static int CERTIFY_STATE_NO = 1; //未审核
    public static int CERTIFY_STATE_WAIT = 2; // 待审核
    public static int CERTIFY_STATE_UNPASS = 3; //审核未通过
    public static int CERTIFY_STATE_YSE = 4; //已认证
    public static int CERTIFY_STATE_LESSID = 5; //信息不全（缺少驾驶证和身份证合照）
    public static int CERTIFY_STATE_ID_ING = 6; // 审核中（因身份信息有变化）
    public static int CERTIFY_STATE_ID_FALIUE = 7; //身份信息审核不通过

    public static int CERTIFY_CANCEL=8; //已失效


    /**
     * Maps the state pair to a label: certifystate 0 or 1, 2, 3 and 8 each give a fixed text. Any
     * other certifystate goes by updatestate. For example, certifystate 4 with updatestate 5 gives
     * "更新中", while updatestate 2 or 3 falls to the default "需更新".
     */
    public String getStateText() {
        String text="";
        if (certifystate == 0 || certifystate == 1) {//未审核
            text= "未认证";
        } else if (certifystate == 2) {//待审核
            text="审核中";
        } else if (certifystate == 3) { //审核未通过
            text="审核未通过";
        } else if(certifystate== CERTIFY_CANCEL){ //失效
            text="已取消";
        }else{
            switch (updatestate) {
                case 0://没有修改
                case 1://开启修改
                    text="已认证";
                    break;
                case 5: //申请成功
                    text="更新中";
                    break;
                case 9://申请失败
                    text="更新失败";
                    break;
                default:
                    text="需更新";
                    break;
            }
        }
        return text;
    }


    /**
     * Picks the drawable with the same branching as getStateText, so a label and its icon always
     * come from the same case.
     */
    public int getStateImage() {
        // The default is overwritten in every branch below; it only gives the variable an initial
        // value.
        int result=R.drawable.ico_clxx_wrz;
        if (certifystate == 0 || certifystate == 1) {
            result=R.drawable.ico_clxx_wrz;
        } else if (certifystate == 2) {
            result=R.drawable.ico_clxx_shz;
        } else if (certifystate == 3) { //审核未通过
            result=R.drawable.ico_clxx_shwtg;
        } else if(certifystate== CERTIFY_CANCEL){ //失效
            result=R.drawable.ico_clxx_ysx;
        }else {
            switch (updatestate) {
                case 0://没有修改
                case 1://开启修改
                    result=R.drawable.ico_clxx_yrz;
                    break;
                case 5: //申请成功
                    result=R.drawable.ico_clxx_gxz;
                    break;
                case 9://申请失败
                    result=R.drawable.ico_clxx_gxsb;
                    break;
                default:
                    result=R.drawable.ico_clxx_xgx;
                    break;
            }

        }
        return result;
    }

    /**
     * Returns either the plain memo or a spanned line with an action suffix, and uses
     * updatestatememo in the update cases. Unlike the label methods, it treats certifystate 8 like
     * 3. Trace: certifystate 3 with memo "资料模糊" gives "资料模糊，去修改" with "修改" coloured and clickable.
     * A null memo is joined as the text "null". Any exception, such as one from getSp, is printed
     * and gives an empty string.
     */
    public CharSequence getStateMemoText(Context ctx, ClickableSpan span) {
        try {
            String text="";
            if (certifystate == 0 || certifystate == 1) {//未认证
                text=memo+"，去认证";
                return getSp(ctx, text, span);
            } else if (certifystate == 2) {//审核中
                // memo may be null here, and the caller receives that null.
                return memo;
            } else if (certifystate == 3||certifystate==8) { //审核未通过或已取消
                text=memo+"，去修改";
                return getSp(ctx, text, span);
            } else {
                switch (updatestate) {
                    case 0://没有修改
                    case 1://开启修改
                        return memo;
                    case 5://申请成功
                        return updatestatememo;
                    case 9://申请失败
                        text=updatestatememo+"，去修改";
                        return getSp(ctx, text, span);
                    default:
                        text=updatestatememo+"，去更新";
                        return getSp(ctx, text, span);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 末尾两个字设为主题色并可点击
    private CharSequence getSp(Context ctx, String text, ClickableSpan span) {
        // Marks the last two characters, so text must have at least two; every caller appends a
        // four-character suffix.
        SpannableString spannableString = new SpannableString(text);
        // The same range gets the theme colour and the caller's click handler. A TextView reports
        // clicks on a ClickableSpan only when it has a link movement method set.
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.theme_color)), text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back. A field
        // added here must be added at the same position there, or every later read shifts.
        dest.writeInt(this.certifystate);
        dest.writeLong(this.updatedate);
        dest.writeLong(this.createdate);
        dest.writeString(this.otherurl);
        dest.writeString(this.drivinglicence);
        dest.writeString(this.headportrait);
        dest.writeString(this.username);
        dest.writeString(this.usercode);
        dest.writeString(this.certifycode);
        dest.writeInt(this.exziststate);
        dest.writeInt(this.idcodestate);
        dest.writeString(this.idcardbackphoto);
        dest.writeString(this.idcardfrontphoto);
        dest.writeString(this.idcode);
        dest.writeString(this.memo);
        dest.writeString(this.idcardexpiretime);
        dest.writeString(this.idcardbegintime);
        // Parcel has no boolean write here, so the flag goes out as 1 or 0.
        dest.writeInt(this.longTermFlag?1:0);
        dest.writeString(this.qualificationCertificate);
        dest.writeInt(this.qualifyCertifyState);
        dest.writeString(this.qualifyCertifyStateMemo);
        dest.writeString(this.qualificationCertificateUrl);
        dest.writeString(this.driverType);
        dest.writeString(this.driverlicenceexpiretime);
    }

    /**
     * Only instance built from a Parcel: reads in exactly the order writeToParcel wrote.
     */
    protected DriverCertifyUser(Parcel in) {
        this.certifystate = in.readInt();
        this.updatedate = in.readLong();
        this.createdate = in.readLong();
        this.otherurl = in.readString();
        this.drivinglicence = in.readString();
        this.headportrait = in.readString();
        this.username = in.readString();
        this.usercode = in.readString();
        this.certifycode = in.readString();
        this.exziststate = in.readInt();
        this.idcodestate = in.readInt();
        this.idcardbackphoto = in.readString();
        this.idcardfrontphoto = in.readString();
        this.idcode = in.readString();
        this.memo = in.readString();
        this.idcardexpiretime = in.readString();
        this.idcardbegintime = in.readString();
        // Any value other than 1 reads back as false.
        this.longTermFlag = in.readInt()==1?true:false;
        this.qualificationCertificate = in.readString();
        this.qualifyCertifyState = in.readInt();
        this.qualifyCertifyStateMemo = in.readString();
        this.qualificationCertificateUrl = in.readString();
        this.driverType = in.readString();
        this.driverlicenceexpiretime = in.readString();
    }

    /**
     * Android finds this field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<DriverCertifyUser> CREATOR = new Creator<DriverCertifyUser>() {
        @Override
        public DriverCertifyUser createFromParcel(Parcel source) {
            return new DriverCertifyUser(source);
        }

        @Override
        public DriverCertifyUser[] newArray(int size) {
            return new DriverCertifyUser[size];
        }
    };

    /**
     * Copies fourteen fields into a new DriverCertify. exziststate, the ID card dates, the
     * qualification fields, driver type, licence expiry and the update state are not carried over.
     */
    public DriverCertify toDriverCertify() {

        DriverCertify certify = new DriverCertify();
        certify.certifyState=certifystate;
        certify.updateDate=updatedate;
        certify.createDate=createdate;
        certify.otherUrl=otherurl;
        certify.drivingLicence=drivinglicence;
        certify.headPortrait=headportrait;
        certify.userName=username;
        certify.userCode=usercode;
        certify.certifyCode=certifycode;
        certify.idCodeState=idcodestate;
        certify.idcardBackPhoto=idcardbackphoto;
        certify.idcardFrontPhoto=idcardfrontphoto;
        certify.idCode=idcode;
        certify.memo=memo;

        return certify;
    }
}
