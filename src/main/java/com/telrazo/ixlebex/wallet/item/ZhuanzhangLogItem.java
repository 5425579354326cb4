/*
 * Fills a bank card row with logo, holder name, masked card number and bank name, plus an optional
 * selection checkbox header. The logo is loaded through Volley's ImageLoader, with a default bank
 * icon when there is no URL. Two static helpers mask a card number, keeping its first and last
 * four characters around eight asterisks.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.TransferBankCard;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.zhuanzhang_log_item)
public class ZhuanzhangLogItem extends LinearLayout {
	@ViewById(R.id.tv_bank)
	TextView tvBank;
	@ViewById(R.id.tv_bank_num)
	TextView tvBankNum;
	@ViewById(R.id.tv_name)
	TextView tvName;
	@ViewById(R.id.iv_mark)
	ImageView ivBankLogo;
	@ViewById(R.id.ll_content)
	public LinearLayout llContent;

	@ViewById(R.id.rl_cb_header)
	RelativeLayout rlCbHeader;
	@ViewById(R.id.cb_header)
	CheckBox cb_header;
	
	/**
	 * Kept for the image loader and dp conversion in update().
	 */
	Context context;

	public ZhuanzhangLogItem(Context context) {
		super(context);
		this.context = context;
	}

	public static ZhuanzhangLogItem builder(Context context) {
		return ZhuanzhangLogItem_.build(context);
	}

	/**
	 * With a logo URL, ico_yhmr shows while loading and on error, and the image is requested at
	 * most 60dp on each side.
	 */
	public void update(TransferBankCard data,boolean isDefault) {
		//设置logo
		if(data.bankLogo!=null){
			ImageLoader.ImageListener il = ImageLoader.getImageListener(ivBankLogo,R.drawable.ico_yhmr, R.drawable.ico_yhmr);
			ImageLoader imageLoader =  BaseVolley.getImageLoader(context);
			imageLoader.get(data.bankLogo,
					il, DimenTool.dip2px(context, 60),DimenTool.dip2px(context, 60));
		}else{
			ivBankLogo.setImageResource(R.drawable.ico_yhmr);
		}
		//设置名字
		tvName.setText(data.holderName);
		//设置银行卡号
		tvBankNum.setText(showBankCard(data.bankcardNum));
		//设置银行名
		tvBank.setText(data.bankName);
		//设置默认
		
		if(isDefault){
			// When isDefault is false the checkbox is also unchecked, so a reused row does not
			// keep an old selection.
			rlCbHeader.setVisibility(View.VISIBLE);
			cb_header.setChecked(data.isSelected);
		}else{
			rlCbHeader.setVisibility(View.GONE);
			cb_header.setChecked(false);
		}
	}

	@AfterViews
	void afterView() {
	}
	
	/**
	 * Exposes the checkbox header so a caller can attach its own handling to it.
	 */
	public RelativeLayout getCheckedView(){
		
		return rlCbHeader;
	}

	/**
	 * Null gives null and up to four characters come back unmasked. Longer input always gets
	 * exactly eight asterisks in full-width parentheses: "1234567890123456" becomes
	 * "（1234********3456）". Input of five to seven characters repeats middle characters, as
	 * "12345" becomes "（1234********2345）".
	 */
	public static String showBankCard(String bankcard) {
		if (bankcard == null) {
			return null;
		}
		if (bankcard.length() <= 4) {
			return bankcard;
		} else {
			StringBuilder b = new StringBuilder();
			b.append("（"+bankcard.substring(0, 4));
			for (int i = 0; i < 8; i++) {
				b.append("*");
			}
			b.append(bankcard.substring(bankcard.length() - 4, bankcard.length()) + "）");
			return b.toString();
		}
	}

	/**
	 * Same masking as showBankCard but without the parentheses: "1234567890123456" becomes
	 * "1234********3456".
	 */
	public static String showBankCard2(String bankcard) {
		if (bankcard == null) {
			return null;
		}
		if (bankcard.length() <= 4) {
			return bankcard;
		} else {
			StringBuilder b = new StringBuilder();
			b.append(bankcard.substring(0, 4));
			for (int i = 0; i < 8; i++) {
				b.append("*");
			}
			b.append(bankcard.substring(bankcard.length() - 4, bankcard.length()));
			return b.toString();
		}
	}
}
