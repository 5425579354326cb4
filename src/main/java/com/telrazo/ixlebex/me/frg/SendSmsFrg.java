/*
 * Composes one text message for several contacts, using values passed in the hosting activity's
 * intent. onViewCreated reads the "linkManList" and "sms_body" extras, fills the recipient label
 * and a phone list without duplicates, and sets up two click handlers. The send handler asks for
 * confirmation, checks the input, passes the phones and text to SendSmsHelperService and closes
 * the activity. Tapping the count row opens SmsSelectLinkManActivity with the current draft and
 * list under the same extra keys, and also closes this activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.utl.SendSmsHelperService;

import java.util.ArrayList;
import java.util.List;

public class SendSmsFrg extends BaseFragment {
	TextView linkManContentText,publishText,countText;
	EditText editText;
	LinearLayout countLayout;
	/**
	 * Unique, non-empty telephone numbers from linkManList, in the order they first appear; filled
	 * in onViewCreated and read by the send button.
	 */
	List<String> phoneList;
	List<LinkMan> linkManList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_send_sms, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView(view);
		linkManList = getActivity().getIntent().getParcelableArrayListExtra("linkManList");
		String sms = getActivity().getIntent().getStringExtra("sms_body");
		if(sms !=null)
		{
			editText.setText(sms);
		}
		// Always created, even when no contacts were passed, so the count label and the send check
		// can rely on it being non-null.
		phoneList = new ArrayList<String>();
		if(linkManList!=null&&linkManList.size()>0)
		{
			StringBuffer sb = new StringBuffer();
			// Empty names are skipped, and a number is added only if it is non-empty and not yet
			// in the list; e.g. (A,111), (empty,111), (B,222) gives the label "A,B" and the phones
			// [111, 222].
			for(int i=0;i<linkManList.size();i++)
			{
				LinkMan man = linkManList.get(i);
				if(!TextUtils.isEmpty(man.name))
				{
					if(sb.length()==0)
					{
						sb.append(man.name);
					}else{
						sb.append("," + man.name);
					}
				}
				if(!TextUtils.isEmpty(man.telephone)&& !phoneList.contains(man.telephone))
				{
					phoneList.add(man.telephone);
				}
			}
			linkManContentText.setText(sb.toString());
		}
		countText.setText("已选择" + phoneList.size() + "个联系人");
		publishText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
				dialog.setMessage("发送短信过程中将产生短信费用，是否继续发送短信？");
				dialog.setPositiveBtn("发送", new TwoBtnDialog.OnBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						// These checks run only after the user confirms, so the charge warning is
						// shown even when nothing can be sent.
						if(phoneList.size()<=0)
						{
							toastInfo("您还没有选择联系人或者选择的联系人没有电话号码");
							return ;
						}
						String content = editText.getText().toString().trim();
						if(TextUtils.isEmpty(content))
						{
							toastInfo("请编辑短信内容");
							return ;
						}
						Intent intent = new Intent(getActivity(),SendSmsHelperService.class);
						// The cast holds because phoneList is the ArrayList created in
						// onViewCreated.
						intent.putStringArrayListExtra("phoneList", (ArrayList<String>) phoneList);
						intent.putExtra("content", content);
						getActivity().startService(intent);
						toastInfo("短信正在发送！");
						getActivity().finish();
					}
				});
				dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		countLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SmsSelectLinkManActivity.class);
				intent.putExtra("sms_body", editText.getText().toString().trim());
				// linkManList may be null here when no extra was passed; it is forwarded as it is.
				intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends Parcelable>) linkManList);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
	public void findView(View view)
	{
		linkManContentText = (TextView)view.findViewById(R.id.linkManContent);
		publishText = (TextView)view.findViewById(R.id.publish);
		editText = (EditText)view.findViewById(R.id.editText);
		countText=(TextView)view.findViewById(R.id.countText);
		countLayout = (LinearLayout)view.findViewById(R.id.countLayout);
	}
}
