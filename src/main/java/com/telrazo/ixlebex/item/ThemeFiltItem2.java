/*
 * Shows one filter option as an icon and a label whose look follows the selected state. update
 * routes the code to setChoiced or setUnchoiced, which pick the icon through setSelectIcon or
 * setNormalIcon and set the text colour; only after that does update set the label from name. Both
 * icon lookups compare the code against the same category constants in the same order, and both
 * fall back to the "other" drawable for any code they do not know.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;

// 筛选选项
public class ThemeFiltItem2 extends LinearLayout {
	TextView contentText;
	ImageView iconImage;
	
	public ThemeFiltItem2(Context context) {
		super(context);
	}
	
	public static ThemeFiltItem2 build(Context context) {
		return ThemeFiltItem2_.build(context);
	}
	
	/**
	 * Gives the label its colour state list before any update, matching the unselected colour.
	 */
	public void afterView(){
		contentText.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));
	}
	
	/**
	 * Order matters: the selection methods run first, so the name set afterwards replaces any text
	 * they write.
	 */
	public void update(String poiCode , String name , boolean select){
		if (select) {
			setChoiced(poiCode);
		} else {
			setUnchoiced(poiCode);
		}
		// A null or empty name clears the label rather than leaving the previous text in place.
		if(!TextUtils.isEmpty(name)){
			contentText.setText(name);
		}else{
			contentText.setText("");
		}
	}
	
	/**
	 * Unselected icons use selector drawables. poiCode must be non-null, since equals is called on
	 * it directly; an unlisted code gets theme_other_selector.
	 */
	public void setNormalIcon(String poiCode){
		if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
			iconImage.setImageResource(R.drawable.theme_fix_selector);
		} else if (poiCode.equals(Constant.Companion.getGROUP())) {
			iconImage.setImageResource(R.drawable.theme_wuliuyuan_selector);
		} else if (poiCode.equals(Constant.Companion.getAIR())) {
			iconImage.setImageResource(R.drawable.theme_air_selector);
		} else if (poiCode.equals(Constant.Companion.getHOTEL())) {
			iconImage.setImageResource(R.drawable.theme_hotel_selector);
		} else if (poiCode.equals(Constant.Companion.getOTHER())) {
			iconImage.setImageResource(R.drawable.theme_other_selector);
		} else if (poiCode.equals(Constant.Companion.getOIL())) {
			iconImage.setImageResource(R.drawable.theme_oil_selector);
		} else if (poiCode.equals(Constant.Companion.getPARK())) {
			iconImage.setImageResource(R.drawable.theme_park_selector);
		}  else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
			iconImage.setImageResource(R.drawable.theme_wight_selector);
		} else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
			iconImage.setImageResource(R.drawable.theme_can_ting_selector);
		} else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
			iconImage.setImageResource(R.drawable.theme_fuwuqu_selector);
		} else if (poiCode.equals(Constant.Companion.getWARN())) {
			iconImage.setImageResource(R.drawable.theme_warn_selector);
		} else if (poiCode.equals(Constant.Companion.getCHARGE())) {
			iconImage.setImageResource(R.drawable.theme_shoufei_selector);
		} else {
			iconImage.setImageResource(R.drawable.theme_other_selector);
		}
	}
	
	/**
	 * Selected icons use fixed pressed images rather than selectors; the fallback is
	 * other_pressed_2, the same image used for OTHER.
	 */
	public void setSelectIcon(String poiCode){
		if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
			iconImage.setImageResource(R.drawable.fix_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getGROUP())) {
			iconImage.setImageResource(R.drawable.wuliuyuan_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getAIR())) {
			iconImage.setImageResource(R.drawable.air_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getHOTEL())) {
			iconImage.setImageResource(R.drawable.hotel_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getOTHER())) {
			iconImage.setImageResource(R.drawable.other_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getOIL())) {
			iconImage.setImageResource(R.drawable.oil_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getPARK())) {
			iconImage.setImageResource(R.drawable.park_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
			iconImage.setImageResource(R.drawable.weight_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
			iconImage.setImageResource(R.drawable.can_ting_pressed2);
		} else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
			iconImage.setImageResource(R.drawable.fuwuqu_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getWARN())) {
			iconImage.setImageResource(R.drawable.warn_pressed_2);
		} else if (poiCode.equals(Constant.Companion.getCHARGE())) {
			iconImage.setImageResource(R.drawable.shou_fei_pressed2);
		} else {
			iconImage.setImageResource(R.drawable.other_pressed_2);
		}
	}
	
	/**
	 * Selected state uses the pressed icon and a single theme colour in place of the state list;
	 * the text written here stays only when this is called outside update.
	 */
	public void setChoiced(String poiCode){
		setSelectIcon(poiCode);
		contentText.setText("hha");
		contentText.setTextColor(getResources().getColor(R.color.theme_color));
	}
	
	/**
	 * Restores the selector icon and the same colour state list that afterView sets.
	 */
	public void setUnchoiced(String poiCode){
		setNormalIcon(poiCode);
		contentText.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));
	}
}
