package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

/**
 * User profile returned as a RopResult; usertype takes the codes listed beside it, and localLogo
 * holds the cropped image path, unlike userlogo.
 */
public class User extends RopResult {
	public String sessionid;
	public String usercode; // 唯一标识
	public String userMobile; // 手机号
	public String userlogo;//未裁剪头像
	public String localLogo;//已经裁剪的图片路径
	public String uid;
	public String pwd;//密码
	public int usertype;// 用户类型 0:普通用户，1:货主(货站)，2:司机，3:招聘企业，4:招聘个人
	public String username;// 用户名称
	public String usernick;// 昵称
	public String usersign;// 用户签名
	public int activedays; // 激活天数
	public String account;//账户
	public int grade;//积分规则
	public boolean idCardIsPass;
	public boolean needConfirm;
	public boolean isRemove;
	public boolean isHasTouxiang;//是否有头像
	public int discussCount;
	public  String idCard;
}
