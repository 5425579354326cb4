/*
 * Sends a join message for a group: the title-button event starts DriverOprateDDService with the
 * trimmed memo and the oprateType, type and groupCode read from the host intent. The activity then
 * closes without waiting for the result.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_send_msg)
public class SendAddMsgToGroupFrg extends BaseFragment{


	@ViewById(R.id.editText)
	EditText msgEdit;

	public static SendAddMsgToGroupFrg build(){
		return new SendAddMsgToGroupFrg_();
	}

	String groupCode;
	int oprateType;
	int type;

	@AfterViews public void afterView(){
		oprateType = getActivity().getIntent().getIntExtra("oprateType",0);
		groupCode = getActivity().getIntent().getStringExtra("groupCode");
		// Here type defaults to -1, while oprateType defaults to 0.
		type = getActivity().getIntent().getIntExtra("type",-1);
	}

	@Subscribe public void send(TitleFragment.TitleButton titleButton){
		String memo = msgEdit.getText().toString().trim();
		Intent intent = new Intent(getActivity(), DriverOprateDDService.class);
		intent.putExtra("oprateType", oprateType);
		intent.putExtra("type", type);
		intent.putExtra("groupCode", groupCode);
		intent.putExtra("memo",memo);
		getActivity().startService(intent);
		// Finishes right after starting the service, so success or failure is not observed here.
		getActivity().finish();
	}

}
