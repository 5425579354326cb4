/*
 * Closing screen after certification details are submitted: it reads isRegister from the host
 * intent and sends the close and view buttons on to the next screen.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.certify_submit_success_frg)
public class CertifySubmitSuccessFrg extends BaseFragment {


	boolean isRegister;
	
	public static CertifySubmitSuccessFrg build() {
		return new CertifySubmitSuccessFrg_();
	}
	
	@AfterViews
	public void afterView() {
		isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
	}
	
	@Click(R.id.tv_close)
	public void cloasImage() {
		
		// During registration every activity is finished and MainActivity started fresh; otherwise
		// close behaves like look.
		if (isRegister) {
			BaseActivity.finishAll();
			startActivity(MainActivity.intentBuilder(getActivity()));
		} else {
			Intent intent = MyInfoActivity.intentBuilder(getActivity());
			intent.putExtra("isRegister",isRegister);
			// SINGLE_TOP with CLEAR_TOP brings an existing MyInfoActivity forward, finishing those
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Click(R.id.tv_look)
	public void look() {
		Intent intent = MyInfoActivity.intentBuilder(getActivity());
		intent.putExtra("isRegister",isRegister);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}
	
}
