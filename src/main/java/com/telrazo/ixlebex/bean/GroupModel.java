/*
 * Combines a member's standing in a group with the company details behind that group, and moves
 * both through a Parcel in a fixed field order. Unlike Group, certified is written as 1 for true
 * and 0 for false, so parcels from the two classes cannot be read as each other. toTalk turns the
 * record into a group-type Talk. Its one-argument overload targets the group holder under the
 * company name.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.net.RopResult;

//群组(企业信息)
public class GroupModel extends RopResult implements Parcelable {
    public String groupCode; //群组编号
    public String groupName; //群组名称
    public String userCode; //用户户代码
    public String userName; //会员姓名
    public String memberNameSpell; //会员姓名拼音
    public String userMobile; //手机号码
    public String commonVehiclePlate; //经常使用车辆牌照
    public String userLogo; //logo地址
    public int memberState; // 会员状态 ---会员状态 -1=未申请，0=申请中，1=审核未通过，2=已通过，3=已移除，4=已退出，5=自动移除，6=申请移除
    public int grade; //会员评价
    public String companyName; // 企业名称
    public String companyDesc; // 企业描述
    public String companyScope; // 企业主要业务
    public String companyAddr; //企业联系地址
    public String companyPhone; //企业联系电话
    public String companyLogoURL; // 群主Logo地址
    public String holderCode; //群主户代码
    /**
     * Parcelled as 1 for true and 0 for false; reading accepts only 1 as true.
     */
    public boolean certified; //true/0 已认证标识/false/空/null/1 未认证
    public String companyCode; //企业代码
    public String companyChildCode;


    /**
     * Delegates to the protected Parcel constructor, the only constructor declared in this class.
     */
    public static final Parcelable.Creator<GroupModel> CREATOR = new Parcelable.Creator<GroupModel>() {
        @Override
        public GroupModel createFromParcel(Parcel in) {
            return new GroupModel(in);
        }

        @Override
        public GroupModel[] newArray(int size) {
            return new GroupModel[size];
        }
    };

    protected GroupModel(Parcel in) {
        groupCode = in.readString();
        groupName = in.readString();
        userCode = in.readString();
        userName = in.readString();
        memberNameSpell = in.readString();
        userMobile = in.readString();
        commonVehiclePlate = in.readString();
        userLogo = in.readString();
        memberState = in.readInt(); // 会员状态 ---会员状态 -1=未申请，0=申请中，1=审核未通过，2=已通过，3=已移除，4=已退出，5=自动移除，6=申请移除
        grade = in.readInt();
        companyName = in.readString();
        companyDesc = in.readString();
        companyScope = in.readString();
        companyAddr = in.readString();
        companyPhone = in.readString();
        companyLogoURL = in.readString();
        holderCode = in.readString();
        // Only exactly 1 yields true; 0 or any other value reads as not certified.
        certified = in.readInt() == 1;
        companyCode = in.readString();
        // companyChildCode is the last field on both sides. New fields must be appended after it
        // in writeToParcel and here together.
        companyChildCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupCode);
        dest.writeString(groupName);
        dest.writeString(userCode);
        dest.writeString(userName);
        dest.writeString(memberNameSpell);
        dest.writeString(userMobile);
        dest.writeString(commonVehiclePlate);
        dest.writeString(userLogo);
        dest.writeInt(memberState); // 会员状态 ---会员状态 -1=未申请，0=申请中，1=审核未通过，2=已通过，3=已移除，4=已退出，5=自动移除，6=申请移除
        dest.writeInt(grade);
        dest.writeString(companyName);
        dest.writeString(companyDesc);
        dest.writeString(companyScope);
        dest.writeString(companyAddr);
        dest.writeString(companyPhone);
        dest.writeString(companyLogoURL);
        dest.writeString(holderCode);
        dest.writeInt(certified ? 1 : 0);
        dest.writeString(companyCode);
        dest.writeString(companyChildCode);
    }

    /**
     * Unlike Group.toTalk, the name argument replaces the group name rather than being prefixed to
     * it. The logo, description and company code come from the company fields.
     */
    public Talk toTalk(String mycode, String targetcode, int type, String targetname) {
        Talk talk = new Talk();
        talk.myCode = mycode;
        talk.targetCode = targetcode;
        // With targetname "Depot" the Talk is named "Depot". With null or "" it falls back to
        // groupName.
        if (TextUtils.isEmpty(targetname)) {
            talk.targetName = groupName;
        } else {
            talk.targetName = targetname;
        }
        talk.targetLogo = companyLogoURL;
        talk.type = Talk.GROUP_TYPE;

        talk.renzheng = certified;
        talk.lastMessage = companyDesc;
        talk.targetCmpCode = companyCode;

        talk.targetUserType = type;
        talk.type = Talk.GROUP_TYPE;
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * Targets the holder with user type 2 and the company name. A group whose companyName is empty
     * therefore shows groupName instead.
     */
    public Talk toTalk(String mycode) {
        return toTalk(mycode, holderCode, 2, companyName);
    }
}
