/*
 * Builds a title bar from arguments set by build(): a title, one button label, which side the
 * button sits on, and an optional text color. Left mode hides the back arrow and shows the left
 * button; right mode shows the back arrow and the right button. Tapping the visible button posts a
 * TitleFragment.TitleButton carrying the button text on the bus, so listeners tell buttons apart
 * by label. The back arrow delegates to the activity's back handling.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**绿底白字标题*/
@EFragment(R.layout.frg_greentitle_btn)
public class BtnGreenTitleFrg extends BaseFragment{
	
	/**
	 * Side codes stored under "leftOrRight". Any other value leaves the back arrow and both
	 * buttons as the layout defines them.
	 */
	public static int LEFTSHOW=1;
	public static int RIGHTSHOW=2;
	
	private String btnTxt;
	private int showLeftOrRight;
	private int color;

	@ViewById
	TextView tvTitle;
	
	@ViewById
	ImageView ivBack;

	@ViewById
	TextView tvLeftBtn;
	
	@ViewById
	TextView tvRightBtn;
	
	public static BtnGreenTitleFrg build(String titleTxt, String btnTxt, int showLeftOrRight) {
		BtnGreenTitleFrg_ f=new BtnGreenTitleFrg_();
		Bundle data=new Bundle();
		data.putString("titleTxt", titleTxt);
		data.putInt("leftOrRight", showLeftOrRight);
		data.putString("btnTxt", btnTxt);
		f.setArguments(data);
		return f;
	}

	/**
	 * Same as the other overload plus a "color" argument. A color of 0 is treated as not set, and
	 * the button keeps its layout color.
	 */
	public static BtnGreenTitleFrg build(String titleTxt, String btnTxt, int showLeftOrRight, int color) {
		BtnGreenTitleFrg_ f=new BtnGreenTitleFrg_();
		Bundle data=new Bundle();
		data.putString("titleTxt", titleTxt);
		data.putInt("leftOrRight", showLeftOrRight);
		data.putInt("color", color);
		data.putString("btnTxt", btnTxt);
		f.setArguments(data);
		return f;
	}

	@AfterViews
	public void afterView() {
		Bundle data=getArguments();
		// Without arguments showLeftOrRight stays 0, neither branch below runs, and the title
		// keeps its layout text.
		if (data!=null) {
			btnTxt=data.getString("btnTxt");
			showLeftOrRight=data.getInt("leftOrRight");
			color=data.getInt("color");
			tvTitle.setText(data.getString("titleTxt"));
		}
		if (showLeftOrRight==LEFTSHOW) {
			ivBack.setVisibility(View.GONE);
			tvLeftBtn.setVisibility(View.VISIBLE);
			tvRightBtn.setVisibility(View.GONE);
			tvLeftBtn.setText(btnTxt);
			if (color != 0) {
				tvLeftBtn.setTextColor(color);
			}
		}else if (showLeftOrRight==RIGHTSHOW) {
			ivBack.setVisibility(View.VISIBLE);
			tvLeftBtn.setVisibility(View.GONE);
			tvRightBtn.setVisibility(View.VISIBLE);
			tvRightBtn.setText(btnTxt);
			if (color != 0) {
				tvRightBtn.setTextColor(color);
			}
		}
	}
	
	@Click(R.id.tvRightBtn)
	public void clickRightBtn() {
		// The literal 2 is RIGHTSHOW, so clicks are ignored unless the fragment was built in right
		// mode.
		if (showLeftOrRight==2) {//有右侧按钮
			getBus().post(new TitleFragment.TitleButton(btnTxt));
		}
	}
	
	@Click(R.id.tvLeftBtn)
	public void clickLeftBtn() {
		if (showLeftOrRight==1) {//有左侧按钮
			getBus().post(new TitleFragment.TitleButton(btnTxt));
		}
	}
	
	@Click(R.id.ivBack)
	public void back() {
		getActivity().onBackPressed();
	}
	
}
