/*
 * Group-list entry that wraps a Group with the user's relation to it, a count, pin and receive
 * flags, the last message and its time, and selection flags. Static helpers wrap Group lists,
 * build an entry from a content string and tag, test membership by group code, and count pinned
 * entries at the head of a list. toNewGroup turns an entry plus a GroupModel into a Contacts row.
 * groupCode is derived from the wrapped Group only inside setGroup, so entries whose group is
 * assigned another way keep a null groupCode. The Parcel form carries the group and most flags,
 * encoded with 0 meaning true.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyGroup implements Parcelable {

	/**
	 * Relation values. HAS_APPLY and HAS_INVITE share 11 and 12 with CMPNY_TO_CMPNY_AGREE and
	 * CMPNY_TO_CMPNY_QUIT, so a relation number alone does not show which set it came from.
	 */
	public static final int HAS_OUT = -1;// 已经删除
	public static final int HAS_IN = 2;// 已经是好友
	public static final int HAS_APPLY = 11;// 申请中
	public static final int HAS_INVITE = 12;// 邀请中
	public static final int UNKOWN = -100;

	public static final int CMPNY_TO_CMPNY_APPLY = 9;

	public static final int CMPNY_TO_CMPNY_REFUSE = 10;

	public static final int CMPNY_TO_CMPNY_AGREE = 11;

	public static final int CMPNY_TO_CMPNY_QUIT = 12;//退出

	public static final int APPLY_REFUSE = 21;
	public static final int INVITE_REFUSE = 22;

	public static final int DIRVER_OUT = 1;
	public static final int GROUP_OUT = 3;
	public static final int GROUP_UNKOWN =9;
	
	public static final int GROUP_APPLY_A = 30;
	public static final int GROUP_APPLY_B = 31;
	public static final int GROUP_REFUSE_A = 32;
	public static final int GROUP_REFUSE_B = 33;
	public static final int GROUP_JOIN = 34;
	public static final int GROUP_QUIT_A = 35;
	public static final int GROUP_QUIT_B = 36;

	public static   String TYPE_NEWGROUP = "-1";
	public static    String TYPE_ORDER = "-2";
	public static String SYSTEM_MSG ="-3";
	private Long id;
	public Group group;// 群组
	public int relation;
	public String userCode;

	public int count;
	public boolean isZhiDing;
	public boolean isReviceMessage = true;
	public String lastMessage;
	public long lastMessageTime;

	// 用于群列表
	public boolean isNew = true;
	public boolean fixed;
	private String groupCode;
	
	
	public boolean isSelect;
	public boolean isAlreadySelect;
	/**
	 * 属性，判断群组状态
	 */
	public int state;

	public MyGroup() {
		state = 0;
	}
	
	/**
	 * Assigns the field directly rather than through setGroup, so groupCode stays null; relation
	 * starts at HAS_OUT.
	 */
	public MyGroup(Group g){
		this.group = g;
		relation = HAS_OUT;
	}

	public MyGroup(Long id) {
		this.id = id;
	}

	/**
	 * Each boxed argument assigned to a primitive field is unboxed, so a null relation, count or
	 * flag throws NullPointerException; group itself is not set here.
	 */
	public MyGroup(Long id, Integer relation, String userCode, Integer count, Boolean isZhiDing, Boolean isReviceMessage, String lastMessage, Long lastMessageTime, Boolean isNew, Boolean fixed, String groupCode) {
		this.id = id;
		this.relation = relation;
		this.userCode = userCode;
		this.count = count;
		this.isZhiDing = isZhiDing;
		this.isReviceMessage = isReviceMessage;
		this.lastMessage = lastMessage;
		this.lastMessageTime = lastMessageTime;
		this.isNew = isNew;
		this.fixed = fixed;
		this.groupCode = groupCode;
	}

	/**
	 * Builds an entry around a new Group whose group and holder codes are both tag, with content
	 * as the last message stamped now; setGroup then fills groupCode from that Group.
	 */
	public  static MyGroup newNoGroup(String content,String tag){
		MyGroup group = new MyGroup();
		group.lastMessageTime = System.currentTimeMillis();
		group.lastMessage = content;
		Group group1 = new Group();
		group1.groupCode = tag;
		group1.holderCode =tag;
		group.setGroup(group1);
		return group;
	}

	/**
	 * Wraps each Group in list order via MyGroup(Group), so every result has relation HAS_OUT and
	 * a null groupCode; a null list throws NullPointerException.
	 */
	public  static List<MyGroup> toMy(List<Group> groups){
		 List<MyGroup> result = new ArrayList<>(groups.size());
		 for(int i= 0; i< groups.size(); i++){
			 MyGroup myGroup = new MyGroup(groups.get(i));
			 result.add(myGroup);
		 }
		 return result;

	 }


    /**
     * Fills the contact from the GroupModel, using its code and name as both the target and the
     * company, and takes relation from this entry. The contact is marked as a group, unseen and
     * unread, and is stamped with the current time.
     */
    public Contacts toNewGroup(String userCode, GroupModel data) {
	 	Contacts contacts = new Contacts();
		contacts.myCode = userCode;
		contacts.targetCode  = data.groupCode;
		contacts.targetName = data.groupName;
		contacts.targetLogo = data.companyLogoURL;
		contacts.cmpnyCode =  data.groupCode ;
		contacts.cmpnyName  =  data.groupName;
		contacts.certified = data.certified;
		contacts.type = 15;
		contacts.relation = relation;
		contacts.time = System.currentTimeMillis();
		contacts.see = false;
		contacts.read = false;
		contacts.isGroup = true;//是否是群组


		return contacts;
	}


	
	 /**
	  * Matches tag against each entry's groupCode in order. An entry with a null groupCode, such
	  * as one made by toMy, throws NullPointerException, and a null tag never matches.
	  */
	 public static boolean hasIn(List<MyGroup> answer,String tag){
		 for(int i = 0; i< answer.size() ;i++){
			 if(answer.get(i).groupCode.equals(tag))
				 return true;
		 }
		 return false;
	 }

	// 统计列表开头连续置顶的群数量
	public static int getTopCount(List<MyGroup> datas) {
		int c = 0;
		// Stops at the first unpinned entry, so pinned entries later in the list are not counted:
		// [pinned, pinned, unpinned, pinned] gives 2, and an empty list gives 0.
		for(int i=0; i< datas.size(); i++){
			if(datas.get(i).isZhiDing){
				c++;
			}else {
				break;
			}
		}
		return c;
		
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getRelation() {
		return relation;
	}

	public void setRelation(Integer relation) {
		this.relation = relation;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Boolean getIsZhiDing() {
		return isZhiDing;
	}

	public void setIsZhiDing(Boolean isZhiDing) {
		this.isZhiDing = isZhiDing;
	}

	public Boolean getIsReviceMessage() {
		return isReviceMessage;
	}

	public void setIsReviceMessage(Boolean isReviceMessage) {
		this.isReviceMessage = isReviceMessage;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public Long getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(Long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Boolean getFixed() {
		return fixed;
	}

	public void setFixed(Boolean fixed) {
		this.fixed = fixed;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans are written inverted, 0 for true and 1 for false, and the Creator decodes them with
	 * == 0; both sides must keep this encoding and the field order in step. id, groupCode, state
	 * and isAlreadySelect are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.group, flags);
		dest.writeInt(this.relation);
		dest.writeString(this.userCode);
		dest.writeInt(this.count);
		dest.writeInt(this.isZhiDing ?0 :1);
		dest.writeInt(this.isReviceMessage ?0 :1);
		dest.writeString(this.lastMessage);
		dest.writeLong(this.lastMessageTime);
		dest.writeInt(this.isNew ?0: 1);
		dest.writeInt(this.fixed ? 0 :1);
		dest.writeInt( this.isSelect ? 0:1);
	}


	public static Creator<MyGroup> CREATOR = new Creator<MyGroup>() {
		@Override
		public MyGroup[] newArray(int size) {
			return new MyGroup[size];
		}

		@Override
		public MyGroup createFromParcel(Parcel source) {
			MyGroup myGroup = new MyGroup();
			// group is assigned directly rather than through setGroup, so the unparcelled entry's
			// groupCode stays null.
			myGroup.group = source.readParcelable(Group.class.getClassLoader());
			myGroup.relation = source.readInt();
			myGroup .userCode = source.readString();
			myGroup.count = source.readInt();
			myGroup .isZhiDing = source.readInt() == 0;
			myGroup.isReviceMessage = source.readInt() == 0;
			myGroup.lastMessage = source.readString();
			myGroup .lastMessageTime = source.readLong();
			myGroup .isNew = source.readInt() == 0;
			myGroup.fixed = source.readInt() == 0;
			myGroup.isSelect = source.readInt() == 0;
			return myGroup;
		}
	};


	/**
	 * setGroup sets this to the same value as groupCode.
	 */
	private String group__resolvedKey;

	/** 设置群组并同步 groupCode。 */
	public void setGroup(Group group) {
		// Locking keeps group, groupCode and this key consistent for callers that also synchronize
		// on this entry; a null group clears both codes.
		synchronized (this) {
			this.group = group;
			groupCode= group == null ? null : group.getGroupCode();
			group__resolvedKey = groupCode;
		}
	}



}
