/*
 * Renders one selectable filter row: a label, a category icon chosen from a point-of-interest
 * code, and a right arrow shown instead of the icon when the code is empty. update stores the code
 * and name in the public fields, applies the selected or unselected look, then chooses between
 * icon and arrow. setChoiced and setUnchoiced swap the background and text colour, and swap the
 * arrow image only while the arrow is visible. The view fields are not assigned in this class, so
 * they must be set before any of these methods run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;

public class ThemeFiltItem extends LinearLayout {
	LinearLayout parentLayout;
	TextView contentText;
	ImageView imageView;
	ImageView rightArrow;
	
	public String poiCode;
	public String name;
	
	public ThemeFiltItem(Context context) {
		super(context);
	}
	
	public static ThemeFiltItem builder(Context context) {
		return ThemeFiltItem_.build(context);
	}
	
	/**
	 * Applies the unselected background and the text colour state list, the same look that
	 * setUnchoiced gives.
	 */
	public void afterView(){
		parentLayout.setBackgroundResource(R.drawable.arround_selector);
		contentText.setTextColor(getResources().getColorStateList(R.color.car_num_text));
	}
	
	public void update(String poiCode , String name , boolean select){
		this.poiCode = poiCode;
		this.name = name;
		// This first pass runs before the arrow's visibility is settled, so the arrow image it
		// sets depends on the visibility left from an earlier call.
		if (select) {
			setChoiced();
		} else {
			setUnchoiced();
		}
		if(!TextUtils.isEmpty(name)){
			contentText.setText(name);
		}else{
			contentText.setText("");
		}
		// A null or empty code means no category: the icon slot becomes INVISIBLE, so it keeps its
		// space, and the arrow is shown instead.
		if(poiCode != null && !poiCode.equals("")){
			rightArrow.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			// Repeated because the arrow has just been made visible, and the earlier pass only
			// swaps the arrow image when the arrow already was visible.
			if (select) {
				setChoiced();
			} else {
				setUnchoiced();
			}
			return;
		}
		if(poiCode != null && !poiCode.equals("")){
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
			return;
		}
		// poiCode is non-null here because the empty-code branch returned; any code not listed
		// falls back to the same image as OTHER.
		if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
			imageView.setImageResource(R.drawable.xiulichang);
		} else if (poiCode.equals(Constant.Companion.getGROUP())) {
			imageView.setImageResource(R.drawable.huoyuan1);
		} else if (poiCode.equals(Constant.Companion.getAIR())) {
			imageView.setImageResource(R.drawable.jiaqizhan1);
		} else if (poiCode.equals(Constant.Companion.getHOTEL())) {
			imageView.setImageResource(R.drawable.qichelvguan);
		} else if (poiCode.equals(Constant.Companion.getOTHER())) {
			imageView.setImageResource(R.drawable.qita1);
		} else if (poiCode.equals(Constant.Companion.getOIL())) {
			imageView.setImageResource(R.drawable.jiaozhouzhan1);
		} else if (poiCode.equals(Constant.Companion.getPARK())) {
			imageView.setImageResource(R.drawable.tingchechang);
		} else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
			imageView.setImageResource(R.drawable.xianzhongzhan);
		} else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
			imageView.setImageResource(R.drawable.canting);
		} else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
			imageView.setImageResource(R.drawable.fuwuqu);
		} else if(poiCode.equals(Constant.Companion.getWARN())){
			imageView.setImageResource(R.drawable.anquantixing1);
		} else if(poiCode.equals(Constant.Companion.getCHARGE())){
			imageView.setImageResource(R.drawable.shoufei1);
		} else {
			imageView.setImageResource(R.drawable.qita1);
		}
	}
	
	/**
	 * Selected look is white text on the selected background; a hidden arrow keeps its old image.
	 */
	public void setChoiced(){
		if (rightArrow.getVisibility() == View.VISIBLE) {
			rightArrow.setImageResource(R.drawable.white_right_arrow_selected);
		}
		parentLayout.setBackgroundResource(R.drawable.xuanzhong);
		contentText.setTextColor(Color.parseColor("#ffffff"));
	}
	
	public void setUnchoiced(){
		if (rightArrow.getVisibility() == View.VISIBLE) {
			rightArrow.setImageResource(R.drawable.gray_right_arrow_normal);
		}
		parentLayout.setBackgroundResource(R.drawable.arround_selector);
		contentText.setTextColor(getResources().getColorStateList(R.color.car_num_text));
	}
}
