/*
 * Shows one choice in a driver dispatch list. update takes a DriverGroupItem and fills in the
 * name, phone and plate number, hiding each one that is empty, and shows the check image only for
 * the selected entry. An isNoDispatch entry hides the phone and plate and shows a fixed label
 * instead of a driver name.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.DriverGroupItem;

public class DispatchOrderItem extends LinearLayout{
	ImageView duiGouImageView;
	TextView nameText,phoneText,carNumberText;
	public DispatchOrderItem(Context context) {
		super(context);
	}
	public static DispatchOrderItem build(Context context){
		return DispatchOrderItem_.build(context);
	}
	public void afterView(){
	}
	
	public void update(DriverGroupItem item){
		// This entry never reads the driver fields, so they may be empty.
		if(item.isNoDispatch){
			if (item.isSelect) {
				duiGouImageView.setVisibility(View.VISIBLE);
			}else{
				
				duiGouImageView.setVisibility(View.GONE);
			}
			phoneText.setVisibility(View.GONE);
			carNumberText.setVisibility(View.GONE);
			nameText.setText("不指派");
		}
		else{
			// TextUtils.isEmpty treats null and "" alike, so a missing field collapses with GONE
			// instead of leaving a blank row.
			if(!TextUtils.isEmpty(item.drivername)){
				nameText.setText(item.drivername);
				nameText.setVisibility(View.VISIBLE);
			}else{
				nameText.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.drivermobile)){
				phoneText.setText(item.drivermobile);
				phoneText.setVisibility(View.VISIBLE);
			}else{
				phoneText.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.vehicletrucknum)){
				carNumberText.setText(item.vehicletrucknum);
				carNumberText.setVisibility(View.VISIBLE);
			}else{
				carNumberText.setVisibility(View.GONE);
			}
			if (item.isSelect) {
				duiGouImageView.setVisibility(View.VISIBLE);
			}else{
				duiGouImageView.setVisibility(View.GONE);
			}
		}
		
	}
}
