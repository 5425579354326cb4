/*
 * Holds one vehicle's record: plate, size and type codes, licence and body images. It tracks three
 * separate reviews: the driving licence, the vehicle photos and the road transport certificate.
 * Each review's pair of state codes becomes display text, an icon and a memo line with a tappable
 * action. Every review is read in two stages: the certification state decides first, and the
 * update state decides only when the certification state is outside 0–3. The object also serves as
 * a selectable list item labelled by its plate number, and it travels between components as a
 * Parcelable whose write and read orders must stay in lockstep.
 */
package com.telrazo.ixlebex.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;

public class VehicleInformation extends RopResult implements Parcelable, ListPopInterf{

    /**
     * Android uses this factory to rebuild instances and allocate typed arrays; it delegates to
     * the protected Parcel constructor, so any field added to writeToParcel must also be read
     * there in the same position.
     */
    public static final Creator<VehicleInformation> CREATOR = new Creator<VehicleInformation>() {
        @Override
        public VehicleInformation createFromParcel(Parcel source) {
            return new VehicleInformation(source);
        }

        @Override
        public VehicleInformation[] newArray(int size) {
            return new VehicleInformation[size];
        }
    };

    //车长描述
    public String lengthdesc;
    //车长数值
    public int length;
    //车型描述
    public String constructdesc;
    //车型标识
    public int construct;
    //行驶证是否存在
    public int exziststate;
    //通用车辆标识（true：通用 false：不通用）
    public boolean common;
    //行驶证信息审核备注
    public String memo;
    //行驶证信息更新备注
    public String updatestatememo;
    //信息更新时间
    public long updatetime;
    //创建时间
    public long createtime;
    //行驶证正页
    public String runlicence;
    //行驶证副页
    public String runLicenceCounterpart;
    //车牌号码
    public String platenumber;
    //所属用户Code
    public String usercode;
    //车辆id
    public String id;
    //车身照片1
    public String vehicleimage1;
    //车身照片2
    public String vehicleimage2;
    //车身照片3
    public String vehicleimage3;
    //车身照片4
    public String vehicleimage4;
    //道路运输证URL
    public String roadlicenceurl;
    //行驶证认证状态
    public int certifystate;
    //行驶证更新状态 0：已认证 1：更新中 2：更新失败 3：已认证
    public int updatestate;
    //车辆照片认证状态
    public int vehiclephotostate;
    //道路运输证认证状态
    public int roadlicencestate;
    /**
     * Update-stage states for the vehicle photos and the road transport certificate; they are read
     * only when vehiclephotostate or roadlicencestate is outside 0–3, with the same codes as
     * updatestate (0 and 3 certified, 1 updating, 2 failed).
     */
    public int photoupdatestate;
    public int roadupdatestate;
    /**
     * Memos for the photo and road certificate reviews: the certify memos are shown for review
     * stages and for a certified update, and the update memos for the remaining update stages.
     */
    public String photocertifymemo;
    public String roadcertifymemo;
    public String photoupdatememo;
    public String roadupdatememo;
    /*ETC卡号*/
    public String etccardnumber;
    /*ETC卡状态*/
    public String etccardstate;
    /*道路年审url*/
    public String roadannualcheckurl;


    //驾驶证到期时间
    public long drivinglicenceexpiretime;
    //道路运输证
    public String roadlicence;
    //车型描述
    public String vehicletypedesc;
    //车型
    public String vehicletype;
    /**
     * Not parcelled and not read by any method here, so a copy rebuilt from a Parcel has it as 0.
     */
    public int captainPlateNumber;
    //是否失效（true：失效 false：未失效）(临时车牌用)
    public boolean invalidflag;
    //失效原因(临时车牌用)
    public String invaliddesc;
    //营业执照注册号
    public String businesslicencecode;

    /**
     * Selection flag for the list popup, exposed through isCheck and setCheck; it is not
     * parcelled, so a rebuilt copy starts unselected.
     */
    public boolean isCheck;
    /**
     * Both not-passed memos are written to and read from the Parcel but are not used by any state
     * or memo method here.
     */
    public String roadcertifynotpassmemo;
    public String photocertifynotpassMemo;
    //是否为车主
    public int isowner;
    public String roadCertifyDesc;


    public VehicleInformation() {
    }

    /**
     * 检测更新
     */
    public boolean isModify(String id, String platenumber, int length, int construct, String runlicence, String runLicenceCounterpart) {
        // Returns true as soon as either stored licence image is empty, without comparing anything
        // else; this short-circuit also keeps the later equals calls on those two fields from
        // running on an empty or null value. Otherwise it is true if any argument differs from the
        // stored value: with the same id, plate and images but a length of 9 against a stored 12,
        // the result is true. The arguments may be null, because they are only passed into equals.
        return TextUtils.isEmpty(this.runlicence)
                || TextUtils.isEmpty(this.runLicenceCounterpart)
                || !this.id.equals(id)
                || !this.platenumber.equals(platenumber)
                || this.length != length
                || this.construct != construct
                || !this.runlicence.equals(runlicence)
                || !this.runLicenceCounterpart.equals(runLicenceCounterpart);
    }

    /**
     * The plate number is the text shown for this item in the list popup; getHintText returns
     * null, so no hint is supplied.
     */
    @Override
    public String getText() {
        return platenumber;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getHintText() {
        return null;
    }

    /**
     * Invalidation overrides everything; after that, certifystate 0/1, 2 and 3 map to unverified,
     * under review and rejected. Any other certifystate falls through to updatestate, where 0 and
     * 3 both mean certified, 1 updating and 2 update failed, and any other value gives needs
     * update. For example, certifystate 4 with updatestate 2 returns "更新失败".
     */
    public String getStateText() {
        if (invalidflag) {
            return "已失效";
        }

        switch (certifystate) {
            case 0:
            case 1:
                return "未认证";
            case 2:
                return "审核中";
            case 3:
                return "审核未通过";
        }

        switch (updatestate) {
            case 0:
            case 3:
                return "已认证";
            case 1:
                return "更新中";
            case 2:
                return "更新失败";
        }
        return "需更新";
    }

    /**
     * Same two-stage mapping for the road transport certificate, using roadlicencestate and then
     * roadupdatestate, with no invalidation check.
     */
    public String getRoadStateText() {
        switch (roadlicencestate) {
            case 0:
            case 1:
                return "未认证";
            case 2:
                return "审核中";
            case 3:
                return "审核未通过";
        }

        switch (roadupdatestate) {
            case 0:
            case 3:
                return "已认证";
            case 1:
                return "更新中";
            case 2:
                return "更新失败";
        }
        return "需更新";
    }

    /**
     * Same two-stage mapping for the vehicle photos, using vehiclephotostate and then
     * photoupdatestate, with no invalidation check.
     */
    public String getVpStateText() {
        switch (vehiclephotostate) {
            case 0:
            case 1:
                return "未认证";
            case 2:
                return "审核中";
            case 3:
                return "审核未通过";
        }

        switch (photoupdatestate) {
            case 0:
            case 3:
                return "已认证";
            case 1:
                return "更新中";
            case 2:
                return "更新失败";
        }
        return "需更新";
    }

    /**
     * Returns the icon that matches getStateText case by case; both switches must change together
     * with that method, or text and icon will disagree for the same state.
     */
    public int getStateImage() {
        if (invalidflag) {
            return R.drawable.ico_clxx_ysx;
        }

        switch (certifystate) {
            case 0:
            case 1:
                return R.drawable.ico_clxx_wrz;
            case 2:
                return R.drawable.ico_clxx_shz;
            case 3:
                return R.drawable.ico_clxx_shwtg;
        }

        switch (updatestate) {
            case 0:
            case 3:
                return R.drawable.ico_clxx_yrz;
            case 1:
                return R.drawable.ico_clxx_gxz;
            case 2:
                return R.drawable.ico_clxx_gxsb;
        }
        return R.drawable.ico_clxx_xgx;
    }

    /**
     * Icon counterpart of getRoadStateText, with identical branches.
     */
    public int getRoadStateImage() {
        switch (roadlicencestate) {
            case 0:
            case 1:
                return R.drawable.ico_clxx_wrz;
            case 2:
                return R.drawable.ico_clxx_shz;
            case 3:
                return R.drawable.ico_clxx_shwtg;

        }

        switch (roadupdatestate) {
            case 0:
            case 3:
                return R.drawable.ico_clxx_yrz;
            case 1:
                return R.drawable.ico_clxx_gxz;
            case 2:
                return R.drawable.ico_clxx_gxsb;
        }

        return R.drawable.ico_clxx_xgx;
    }

    /**
     * Icon counterpart of getVpStateText, with identical branches.
     */
    public int getVpStateImage() {
        switch (vehiclephotostate) {
            case 0:
            case 1:
                return R.drawable.ico_clxx_wrz;
            case 2:
                return R.drawable.ico_clxx_shz;
            case 3:
                return R.drawable.ico_clxx_shwtg;
        }

        switch (photoupdatestate) {
            case 0:
            case 3:
                return R.drawable.ico_clxx_yrz;
            case 1:
                return R.drawable.ico_clxx_gxz;
            case 2:
                return R.drawable.ico_clxx_gxsb;
        }
        return R.drawable.ico_clxx_xgx;
    }

    /**
     * Chooses the memo along the same path as getStateText. When the user has an action to take
     * (unverified, rejected, update failed or needs update), an action suffix is appended through
     * getSp. Review and updating states return the plain memo, and a certified update returns memo
     * rather than updatestatememo. An invalidated plate shows invaliddesc, or a fixed fallback
     * when that is null or empty.
     */
    public CharSequence getStateMemoText(Context context, ClickableSpan classPath) {
        if (invalidflag) {
            return TextUtils.isEmpty(invaliddesc) ? "临时车牌到期不可用" : invaliddesc;
        }

        switch (certifystate) {
            case 0:
            case 1:
                return getSp(context, memo + "，去认证", classPath);
            case 2:
                return memo;
            case 3:
                return getSp(context, memo + "，去修改", classPath);
        }

        switch (updatestate) {
            case 0:
            case 3:
                return memo;
            case 1:
                return updatestatememo;
            case 2:
                return getSp(context, updatestatememo + "，去修改", classPath);
        }
        return getSp(context, updatestatememo + "，去更新", classPath);
    }

    /**
     * Road certificate counterpart: certify stages and a certified update show roadcertifymemo,
     * and the other update stages show roadupdatememo.
     */
    public CharSequence getRoadStateMemoText(Context context, ClickableSpan classPath) {
        switch (roadlicencestate) {
            case 0:
            case 1:
                return getSp(context, roadcertifymemo + "，去认证", classPath);
            case 2:
                return roadcertifymemo;
            case 3:
                return getSp(context, roadcertifymemo + "，去修改", classPath);

        }

        switch (roadupdatestate) {
            case 0:
            case 3:
                return roadcertifymemo;
            case 1:
                return roadupdatememo;
            case 2:
                return getSp(context, roadupdatememo + "，去修改", classPath);
        }

        return getSp(context, roadupdatememo + "，去更新", classPath);
    }

    /**
     * Vehicle photo counterpart, with photocertifymemo and photoupdatememo in the same roles as
     * the road certificate memos.
     */
    public CharSequence getVpStateMemoText(Context context, ClickableSpan classPath) {
        switch (vehiclephotostate) {
            case 0:
            case 1:
                return getSp(context, photocertifymemo + "，去认证", classPath);
            case 2:
                return photocertifymemo;
            case 3:
                return getSp(context, photocertifymemo + "，去修改", classPath);
        }

        switch (photoupdatestate) {
            case 0:
            case 3:
                return photocertifymemo;
            case 1:
                return photoupdatememo;
            case 2:
                return getSp(context, photoupdatememo + "，去修改", classPath);
        }
        return getSp(context, photoupdatememo + "，去更新", classPath);
    }

    /**
     * Colours and attaches the click span to the final two characters only, so the action word
     * must be exactly those two characters. For "备注，去修改" (length 6), the span covers indices 4 to
     * 6. Callers always append a four-character suffix, so the start index is never negative. The
     * caller's ClickableSpan is set as is, and clicks only fire in a TextView that uses a link
     * movement method.
     */
    private CharSequence getSp(Context context, String memo, ClickableSpan classPath) {
        SpannableString sp = new SpannableString(memo);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), memo.length() - 2, memo.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        sp.setSpan(classPath, memo.length() - 2, memo.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the wire format: the Parcel constructor reads in exactly this sequence,
     * so fields must be added, removed or reordered in both places together. common goes as a byte
     * and invalidflag as an int, and the reader must use the same widths. isCheck and
     * captainPlateNumber are not written, and neither is any state inherited from RopResult.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lengthdesc);
        dest.writeInt(this.length);
        dest.writeString(this.constructdesc);
        dest.writeInt(this.construct);
        dest.writeInt(this.exziststate);
        dest.writeByte(this.common ? (byte) 1 : (byte) 0);
        dest.writeString(this.memo);
        dest.writeString(this.updatestatememo);
        dest.writeLong(this.updatetime);
        dest.writeLong(this.createtime);
        dest.writeString(this.runlicence);
        dest.writeString(this.runLicenceCounterpart);
        dest.writeString(this.platenumber);
        dest.writeString(this.usercode);
        dest.writeString(this.id);
        dest.writeString(this.vehicleimage1);
        dest.writeString(this.vehicleimage2);
        dest.writeString(this.vehicleimage3);
        dest.writeString(this.vehicleimage4);
        dest.writeString(this.roadlicenceurl);
        dest.writeInt(this.certifystate);
        dest.writeInt(this.updatestate);
        dest.writeInt(this.vehiclephotostate);
        dest.writeInt(this.roadlicencestate);
        dest.writeInt(this.photoupdatestate);
        dest.writeInt(this.roadupdatestate);
        dest.writeString(this.photocertifymemo);
        dest.writeString(this.roadcertifymemo);
        dest.writeString(this.photoupdatememo);
        dest.writeString(this.roadupdatememo);
        dest.writeString(this.etccardnumber);
        dest.writeString(this.etccardstate);
        dest.writeString(this.roadannualcheckurl);
        dest.writeLong(this.drivinglicenceexpiretime);
        dest.writeString(this.roadlicence);
        dest.writeString(this.vehicletypedesc);
        dest.writeString(this.vehicletype);
        dest.writeInt(this.invalidflag ? 1 : 0);
        dest.writeString(this.invaliddesc);
        dest.writeString(this.businesslicencecode);
        dest.writeString(roadcertifynotpassmemo);
        dest.writeString(photocertifynotpassMemo);
        dest.writeInt(this.isowner);
        dest.writeString(this.roadCertifyDesc);
    }

    /**
     * Rebuilds the object in the same order as writeToParcel; one mismatched read shifts every
     * later value. Fields that are never written keep their defaults.
     */
    protected VehicleInformation(Parcel in) {
        this.lengthdesc = in.readString();
        this.length = in.readInt();
        this.constructdesc = in.readString();
        this.construct = in.readInt();
        this.exziststate = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 byte written.
        this.common = in.readByte() != 0;
        this.memo = in.readString();
        this.updatestatememo = in.readString();
        this.updatetime = in.readLong();
        this.createtime = in.readLong();
        this.runlicence = in.readString();
        this.runLicenceCounterpart = in.readString();
        this.platenumber = in.readString();
        this.usercode = in.readString();
        this.id = in.readString();
        this.vehicleimage1 = in.readString();
        this.vehicleimage2 = in.readString();
        this.vehicleimage3 = in.readString();
        this.vehicleimage4 = in.readString();
        this.roadlicenceurl = in.readString();
        this.certifystate = in.readInt();
        this.updatestate = in.readInt();
        this.vehiclephotostate = in.readInt();
        this.roadlicencestate = in.readInt();
        this.photoupdatestate = in.readInt();
        this.roadupdatestate = in.readInt();
        this.photocertifymemo = in.readString();
        this.roadcertifymemo = in.readString();
        this.photoupdatememo = in.readString();
        this.roadupdatememo = in.readString();
        this.etccardnumber = in.readString();
        this.etccardstate = in.readString();
        this.roadannualcheckurl = in.readString();
        this.drivinglicenceexpiretime = in.readLong();
        this.roadlicence = in.readString();
        this.vehicletypedesc = in.readString();
        this.vehicletype = in.readString();
        // Only exactly 1 reads as true, matching the 1 or 0 int written.
        this.invalidflag = in.readInt() == 1;
        this.invaliddesc = in.readString();
        this.businesslicencecode = in.readString();
        this.roadcertifynotpassmemo = in.readString();
        this.photocertifynotpassMemo = in.readString();
        this.isowner = in.readInt();
        this.roadCertifyDesc = in.readString();
    }
}
