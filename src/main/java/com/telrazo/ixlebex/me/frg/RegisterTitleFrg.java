/*
 * Shows a title and a secondary text. build stores both as the "title" and "extra" arguments, and
 * afterView reads them back into the two TextViews.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;

public class RegisterTitleFrg extends BaseFragment {

    TextView titleView ;

    TextView indexText ;

    String title, extra ;

    public static RegisterTitleFrg build(String title, String extra){
        RegisterTitleFrg registerTitleFrg = new RegisterTitleFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("extra", extra);
        registerTitleFrg.setArguments(bundle);
        return registerTitleFrg ;
    }

    @Override
    public void afterView() {
        // This needs arguments set, as build does. A missing key falls back to an empty string.
        title = getArguments().getString("title", "");
        extra = getArguments().getString("extra", "");
        titleView.setText(title);
        indexText.setText(extra);
    }

    /*点击返回*/
    public void back(){
        // Delegates to the activity's own back handling.
        getActivity().onBackPressed();
    }

}
