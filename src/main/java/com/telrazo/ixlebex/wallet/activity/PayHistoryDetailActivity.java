/*
 * Shows a page with a TitleFragment titled "支付明细" above a PayHistoryDetailFrg, both placed in the
 * containers of base_activity after view injection.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.PayHistoryDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class PayHistoryDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){

        // Goes through the generated PayHistoryDetailActivity_ builder so layout injection and
        // afterView happen. The Intent carries no extras.
        return new PayHistoryDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("支付明细", true));
        transaction.replace(com.ralmetra.R.id.content, PayHistoryDetailFrg.build());
        transaction.commit();
    }


}
