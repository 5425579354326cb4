/*
 * Chat message record: constants identify message types and send states, public fields hold sender
 * and receiver codes, content, local and remote locations and flags, and bean-style getters and
 * setters expose the same fields with boxed types. The nested Factory builds outgoing messages of
 * common types, and the no-argument constructor stamps each one with the current time. addTime
 * interleaves time-marker messages into a list for display. getID maps a message to an int key.
 * The Parcelable methods carry only part of the fields across a Parcel.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.utl.TimeStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements Parcelable {
	/**
	 *命令
	 */
	public static final int CUSTOM_TYPE1 = 0x2001;//货源消息
	public static final int STOCK_TYPE = 0x2002;
	public static final int THEME_OPRATE_TYPE = 0x2003;
	public static final int TUIJIAN_STOCK_TYPE = 0x2004;
	public static final int REMINDRER_TYPE = 0x2005;//提醒

	@Deprecated
	public static final int DRIVE_OPRATED_TYPE = 0x1001;// 司机关于挂靠
	@Deprecated
	public static final int GROUP_OPRATED_TYPE = 0x1002;// 业务伙伴关于挂靠

	public static final int LOCATION_TYPE = 0x1003;//位置
	public static final int NEW_GROUP_TYPE = 0x1008;// 货源
	public static final int NEW_GROUP_DD_TYPE = 0x1009;// 订单动态

	@Deprecated
	public static final int CUSTOM_TYPE4 = 0x1004;//范文
	public static final int CUSTOM_TYPE5 = 0x1005;//违法提醒


	public static final int CUSTOM_TYPE2 = 0x5002;//货源 注销
	public static final int CUSTOM_TYPE3 = 0x5003;//货源 录单
	public static final int CONTANCT_TIP_TYPE = 0x1010;// 提醒
	public static final int ORDER_TIP_TYPE = 0x6000;// 订单生成 动态
	public static final int ORDERTIP_TOOL = 0x6004;
	public static final int NEW_DRIVE_TYPE = 0x1007;// 新业务伙伴
	public static final int TEXT_TYPE = 0x1000;// 文本
	public static final int ADDRESS_TYPE = 0x1012;//地址标准
	public static final int IMG_TYPE = 0x3000;// 图片
	public static final int VOICE_TYPE = 0x4000;// 声音
	public static final int LINK_TYPE = 0x0003;// 新链接
	public static final int ACTIVITY_MSG = 0x6003;//活动消息
	public static final int NEW_AGENRT_TYPE = 0x6789;//运单合同
	public static final int NEW_AGENRT_STOCK = 0x6790;//合同到期关闭

	public static final int ACTIVITY_BROADCAST = 0x7003;//活动消息

	public static final int ALERT_DIALOG = 0x6667;//对话框
	public static final int REFRESH_MSG = 0x6012;//刷新界面数据
    public static final int TIME_TYPE = 0x0000; //时间
	public static final int SYSTEM_MSG = 0x7777;//系统消息
 	public static final int SYSTEM_MSG_TYPE = 0x6666;
	public static final int SYSTEM_MSG_TYPE_CERTIFY = 0x6018;// 认证消息

	/**
	 * setSending, setFail and setNormalUrl move status among these values; the no-argument
	 * constructor leaves it at 0, which is STATUS_NORMAL.
	 */
	public static final int STATUS_ING = 1;// 发送中
	public static final int STATUS_FAIL = 2;// 发送失败
	public static final int STATUS_NORMAL = 0;// 普通
	public static final int STATUS_NO_RECIVIE = 3;
	public static final int COMMENT_CPY_TYPE = 0x2006;//司机评价货主
	public static final int COMMENT_DRIVER_TYPE = 0x2007;//货主评价司机
	public static final int OIL_MSG = 0x6008;//加油消息
	public static final int OIL_MSG_NEW = 0x6009;//加油消息
	public static final int OIL_MSG_SIJI = 0x6010;//加油消息

	public static final int PRE_ORDER_MSG = 0x6015;
	public static final int CAR_FRIEND_MSG = 0x9001;

	public static final int SALES_MONEY_MESSAGE = 0x9000;
	/**
	 * Boxed so it can stay null until set; only the id constructors and setId assign it, and it is
	 * not written to a Parcel.
	 */
	private Long id;//本地库表行数
    public int type;// 消息类型
    public String fromCode;// 来源code
	public String toCode;// 目标code
	public String holdCode;// 所在人code
	public String seq;

	public String content;// 内容

	public String description;// 描述信息

	public String url;// 图片或者服务器地址
	public int status; // 发送状态
	public String path;//本地路径
	public byte offlinedeliver;// 离线发送
	public long time;// 发送时间
	public String remarks;// 备注
	public boolean see = false;
	public boolean read = false;
	public boolean select = false; // 选择某个消息（群组删除消息）

	/**
	 * Stamps creation time in epoch milliseconds, so every Factory message carries the moment it
	 * was built unless time is set later.
	 */
	public Message() {
		time = new Date().getTime();
	}

	public String notifyTitle;
	public String notifyContent;

	//服务器或者已经为本地url,修改状态并且设置之
	public void setNormalUrl(String remoteUrl) {
		// Setting the URL and STATUS_NORMAL together marks the message as no longer sending or
		// failed.
		this.url = remoteUrl;
		this.status = STATUS_NORMAL;
	}
	//发送失败
	public void setFail() {
		this.status = STATUS_FAIL;
	}
	//正在发送
	public void setSending() {
		this.status = STATUS_ING;
	}
	//本地缓存还存在
	public boolean pathCanUse() {
		// False when path is null or when no file exists at that path, so a local copy is used
		// only when it is actually on disk.
		if (path != null && new File(path).exists()) {
			return true;
		}
		return false;
	}

	public Message(Long id) {
		this.id = id;
		this.time = new Date().getTime();
	}

	/**
	 * Each boxed argument assigned to a primitive field (type, status, time, see, read) is
	 * unboxed, so passing null for any of them throws NullPointerException; id and the strings may
	 * be null.
	 */
	public Message(Long id, Integer type, String fromCode, String toCode, String holdCode, String seq, String content
			, String description, String url, Integer status, String path, Long time, Boolean see, Boolean read, String remarks) {
		this.id = id;
		this.type = type;
		this.fromCode = fromCode;
		this.toCode = toCode;
		this.holdCode = holdCode;
		this.seq = seq;
		this.content = content;
		this.description = description;
		this.url = url;
		this.status = status;
		this.path = path;
		this.time = time;
		this.see = see;
		this.read = read;
		this.remarks = remarks;
	}

	/**
	 * Each factory sets type and content and, except newTimeMsg, fromCode as the sender and toCode
	 * as the recipient; holdCode, seq, url and path stay null and status stays STATUS_NORMAL.
	 */
	public static class Factory {

		public static Message newTimeMsg(Message nextMsg) {
			Message message = new Message();
			message.type = TIME_TYPE;
			// TimeStamp formats the marker text from nextMsg.time, and time is copied from nextMsg
			// so the marker carries the same instant as the message it introduces.
			String s = TimeStamp.newInstanceHaomiao(nextMsg.time).toStringBySimple4(nextMsg.time);
			message.time = nextMsg.time;
			message.content = s;
			return message;
		}

		public static Message newVoiceMsg(String content, String myCode, String who) {
			Message message = new Message();

			message.fromCode = myCode;
			message.toCode = who;

			message.type = VOICE_TYPE;
			message.content = content;
			message.description = "[声音]";
			return message;
		}

		public static Message newTextMsg(String text, String myCode, String who) {
			Message message = new Message();
			message.type = TEXT_TYPE;
			message.fromCode = myCode;
			message.toCode = who;
			message.content = text;
			message.description = text;
			return message;
		}

		//发送提醒
		public static Message newReminderMsg(String reminder, String myCode, String who) {
			Message message = new Message();
			message.type = REMINDRER_TYPE;
			message.fromCode = myCode;
			message.toCode = who;
			message.content = reminder;
			message.description = "提醒";
			return message;
		}

		public static Message newImgMsg(String imgCode, String myCode, String who) {
			Message message = new Message();
			message.type = IMG_TYPE;
			message.fromCode = myCode;
			message.toCode = who;
			message.content = imgCode;
			// A non-null code is trimmed and bracketed for the preview text, e.g. " abc " gives
			// "[abc]"; null falls back to the fixed image label.
			if (imgCode != null) {
				message.description = "[" + imgCode.trim() + "]";
			} else {
				message.description = "[图片]";
			}
			return message;

		}
		
		
		public static Message newLocationMsg(String locString, String myCode, String who){
			Message message = new Message();
			message.type = LOCATION_TYPE;
			message.fromCode = myCode;
			message.toCode=who;
			message.content = locString;
			message.description = "[位置]";
			return message;
		}
		
		
		public static Message newAddressMsg(String addressString, String myCode, String who){
			Message message = new Message();
			message.type = ADDRESS_TYPE;
			message.fromCode = myCode;
			message.toCode=who;
			message.content = addressString;
			message.description = "[地址]";
			return message;
		}
		
		/**
		 * Unlike the text, voice and image factories, this one and newRichTextMsg leave
		 * description null.
		 */
		public static Message newThemeOprateMsg(String content, String myCode, String who) {
			Message message = new Message();
			message.type = THEME_OPRATE_TYPE;
			message.fromCode = myCode;
			message.toCode = who;
			message.content = content;
			return message;
		}


		public static Message newRichTextMsg(int type, String content, String myCode, String who) {
			Message message = new Message();
			message.type = type;
			message.fromCode = myCode;
			message.toCode = who;
			message.content = content;
			return message;
		}


	}

	/**
	 * Compares code with the sender; code must be non-null or this throws NullPointerException,
	 * while a null fromCode just yields false.
	 */
	public boolean isMe(String code) {
		return code.equals(fromCode);
	}

	/**
	 * 按指定分钟间隔插入时间消息
	 */
	public static List<Message> addTime(List<Message> messages, int minute) {
		// Null input returns null and an empty list returns an empty list; the result is always a
		// new list and the input is not modified.
		if (messages == null) {
			return null;
		}
		// Window in milliseconds, e.g. minute = 5 gives 300000.
		long ms = minute * 60 * 1000;
		List<Message> msgs = new ArrayList<>();
		Message preMes = null;
		for (int i = 0; i < messages.size(); i++) {
			Message mess = messages.get(i);
			// A marker is built for every message, but the branch below decides whether it is
			// kept.
			Message m = Message.Factory.newTimeMsg(mess);//创建时间
			if (preMes == null) {//添加第一项
				msgs.add(m);
				preMes = m;
			} else {//与上一条时间消息间隔大于指定分钟时添加
				// The gap is measured from the last inserted marker, not from the previous
				// message: with minute = 5 and messages at 0, 2 and 6 minutes, markers go before
				// the first (always) and the third (360000 > 300000), but not the second (120000).
				// A gap exactly equal to the window adds no marker.
				long pre = preMes.time;
				long next = m.time;
				long delta = next - pre;
				if (delta > ms) {
					msgs.add(m);
					preMes = m;
				}
			}
			// Each original message follows its marker, if any, so all input messages appear in
			// their original order.
			msgs.add(mess);

		}
		return msgs;
	}

	/**
	 * Only content, url, fromCode, toCode, description and type cross the Parcel, in this exact
	 * order, which createFromParcel must read back identically. Every other field is dropped, so a
	 * received copy has a null id and the current time from the constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(fromCode);
		dest.writeString(toCode);
		dest.writeString(description);
		dest.writeInt(type);
	}

	public static Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

		@Override
		public Message createFromParcel(Parcel source) {

			Message message = new Message();
			message.content = source.readString();
			message.url = source.readString();
			message.fromCode = source.readString();
			message.toCode = source.readString();
			message.description = source.readString();
			message.type = source.readInt();
			return message;
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * For the listed notice and system types the type constant itself is the key, so all messages
	 * of one such type share it; any other type derives the key from the sender code.
	 */
	public static int getID(Message message) {
		int type = message.type;
		switch (type){
			case  Message.NEW_DRIVE_TYPE:
			case  Message.NEW_GROUP_TYPE:
				case  Message.NEW_AGENRT_TYPE:
				case Message.THEME_OPRATE_TYPE:
					case Message.TUIJIAN_STOCK_TYPE:
					case Message.COMMENT_DRIVER_TYPE:
					case Message.COMMENT_CPY_TYPE:
					case Message.ORDER_TIP_TYPE:
						case Message.SYSTEM_MSG_TYPE:
							return message.type;
		}
		String code = message.fromCode;
		return getID(code);
	}

	public static int getID(String code) {
		// Fallback result when code cannot be parsed as a number.
		int id = 100023;
		try {
			// Keeps the last five decimal digits, e.g. "13812345678" gives 45678. A null or
			// non-numeric code throws NumberFormatException, which is caught and leaves the
			// fallback. A negative number gives a negative result, e.g. "-123456" gives -23456.
			long l = Long.parseLong(code);
			id = (int) (l % 100000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * These accessors box and unbox the primitive fields: getters never return null, and passing
	 * null to setType, setStatus, setTime, setSee or setRead throws NullPointerException.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public String getHoldCode() {
		return holdCode;
	}

	public void setHoldCode(String holdCode) {
		this.holdCode = holdCode;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Boolean getSee() {
		return see;
	}

	public void setSee(Boolean see) {
		this.see = see;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
