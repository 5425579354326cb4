/*
 * Shows the card application screen; tapping tvCommit opens the oil card list activity, and
 * nothing else runs after the views are injected.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**申领*/
@EFragment(R.layout.frg_apply4oilcard)
public class Apply4OilcFrg extends BaseFragment{
	
	@ViewById
	TextView tvCommit;
	
	/**
	 * Callers use this factory instead of the constructor because the AndroidAnnotations subclass
	 * is what inflates the layout and binds tvCommit and its click.
	 */
	public static Apply4OilcFrg build() {
		return new Apply4OilcFrg_();
	}
	
	@AfterViews
	public void afterView() {
		
	}
	
	@Click(R.id.tvCommit)
	void commit() {
		startActivity(new Intent(OilCardListActivity.intentBuilder(getActivity())));
		
	}
	
}
