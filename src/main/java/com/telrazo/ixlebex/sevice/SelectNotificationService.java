/*
 * An Activity without a layout that routes a tapped notification to the screen that matches it. It
 * reads the "seq" and "type" extras and starts GetSessionService. It then closes all open
 * activities through BaseActivity.finishAll. With no logged-in user it opens the start screen;
 * otherwise the integer type picks the target, sometimes with MainActivity placed beneath it.
 */
package com.telrazo.ixlebex.sevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.NewGroupActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.main.activity.StartActivity;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;
import com.telrazo.ixlebex.main.activity.SystemMsgActivity;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;

/**
 * Activity无布局文件，在onCreate方法中直接处理业务回调。
 */
public class SelectNotificationService extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取intent发送过来的数据
		String seq = getIntent().getStringExtra("seq");
		// A missing type becomes -1, which matches no listed value and falls to the final branch
		// that opens MainActivity.
		int type = getIntent().getIntExtra("type", -1);
		Bundle bundle = getIntent().getExtras();
		//通用的获取session服务
		startService(new Intent(getBaseContext(), GetSessionService.class));
		UserInfo mUserInfo = getUserInfo();
		if(mUserInfo==null){
			BaseActivity.finishAll();
			startActivity(StartActivity.intentBuilder(getActivity()));
		}else{
			BaseActivity.finishAll();
			//会话类通知
			if(type==4101 ||type==12288 ||type==4096 ||type==4099 
					||type==16384||type==4114||type==8194){
				
				// The message is looked up by the seq extra; if it is missing, or the user type is
				// not 1, this branch starts nothing.
				Message message = MessageDBHelper.getDaoSession(getBaseContext()).getMessageDao().getMessage(seq);
				if (message!=null) {
					if(mUserInfo.userType==1){
						Talk talk = TalkDBHelper.getDaoSession(getActivity()).getTalkDao().get(message.toCode, message.fromCode);
						// MainActivity is started first so the group chat, opened only when a Talk
						// exists for the message's to/from codes, sits on top of it.
						startActivity(MainActivity.intentBuilder(getActivity()));
						if(talk!=null){
							Intent intent = GroupTalkActivity.intentBuilder(getActivity());
							intent.putExtra("talk", talk);
							startActivity(intent);
						}
					}
				}
			}else if(type==4103 || type==4105){
				//不做处理
			}else if(type==4104){//快速加群
				// MainActivity is started before NewGroupActivity so that going back from the
				// new-group screen lands on the main screen.
				startActivity(MainActivity.intentBuilder(getActivity()));
				startActivity(NewGroupActivity.intentBuilder(getBaseContext()));
			}else if(type==8196){//系统新货通知 
				//通知
				if(bundle!=null ){
					String stockcode = bundle.getString("stockcode");
					// A missing or empty stockcode falls back to the main screen; otherwise the
					// detail screen opens directly, with hasSecret set to false and no
					// MainActivity beneath it.
					if(TextUtils.isEmpty(stockcode)){
						startActivity(MainActivity.intentBuilder(getActivity()));
					}else{
						Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
						intent.putExtra("stockcode", stockcode);
						intent.putExtra("hasSecret", false);
						startActivity(intent );
					}
				}else{
					startActivity(MainActivity.intentBuilder(getActivity()));
				}
			}else if(type == 24579){//促销活动
				// The promotion and system-notice branches open SystemMsgActivity with a Talk type
				// constant and start no MainActivity underneath.
				Intent intentActivity = SystemMsgActivity.intentBuilder(getActivity());
				intentActivity.putExtra("type", Talk.ACTIVITY_MSG);
				startActivity(intentActivity);
				return;
			}else if(type == 26214){//系统通知
				Intent intentService = SystemMsgActivity.intentBuilder(getActivity());
				intentService.putExtra("type", Talk.SYSTEM_MSG_TYPE);
				startActivity(intentService);
				return;
			}
			else if(type == 24576){//客服消息
				startActivity(MainActivity.intentBuilder(getActivity()));
				startActivity(SystemMessageActivity.intentBuilder(getActivity()));
				return;
			}
			else{//其余通知
				Intent intent = MainActivity.intentBuilder(getActivity());
				// FLAG_ACTIVITY_BROUGHT_TO_FRONT replaces any existing flags on the built intent;
				// finishAll then runs a second time after the start.
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				BaseActivity.finishAll();
			}
		}
	}
	
}
