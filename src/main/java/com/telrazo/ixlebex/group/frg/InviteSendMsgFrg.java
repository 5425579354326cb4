/*
 * Lets the user write a short message, prefilled with a self-introduction built from the user
 * name, and submit a group operation to DriverOprateDDService. The type, oprateType and groupCode
 * values come from the host activity's intent and are forwarded unchanged. A title-button event on
 * the Otto bus starts the service and shows a loading dialog. The service's result event closes
 * the dialog, and on success it returns result 119 with isRefresh so the caller can reload.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_send_msg)
public class InviteSendMsgFrg extends BaseFragment{


	@ViewById
	EditText editText;

	public static InviteSendMsgFrg build(){
		return new InviteSendMsgFrg_();
	}

	int type;
	int oprateType;
	String groupCode;
	LoadingDialog dialog;
	/**
	 * Runs after view injection, so editText is set here. Missing int extras default to 0 and a
	 * missing groupCode stays null.
	 */
	@AfterViews public void afterView(){
		type = getActivity().getIntent().getIntExtra("type",0);
		oprateType = getActivity().getIntent().getIntExtra("oprateType",0);
		groupCode = getActivity().getIntent().getStringExtra("groupCode");
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("发送消息中...");
		if(getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().userName)){
			String text = "我是"+getUserInfo().userName;
			editText.setText(text);
			// Puts the cursor after the prefilled text so typing continues the greeting.
			editText.setSelection(text.length());
		}
	}


	@Subscribe 
	public void titleEvent(TitleFragment.TitleButton titleButton){
		// Depends on afterView having created the dialog.
		dialog.show();
		// The text is trimmed, and an empty memo is still sent.
		String memo = editText.getText().toString().trim();
		Intent intent = new Intent(getActivity(), DriverOprateDDService.class);
		intent.putExtra("type", type);
		intent.putExtra("oprateType", oprateType);
		intent.putExtra("groupCode", groupCode);
		intent.putExtra("memo",memo);
		getActivity().startService(intent);
	}

	@Subscribe
	public void reviceSendEvent(DriverOprateDDService.DriverOprateDDEvent event) {
		// The dialog closes on failure too, but the screen stays open so the user can send again.
		dialog.dismiss();
		if (event.isSuceess) {
			Intent intent = new Intent();
			intent.putExtra("isRefresh", true);
			this.getActivity().setResult(119, intent);
			getActivity().finish();
		}
	}

}
