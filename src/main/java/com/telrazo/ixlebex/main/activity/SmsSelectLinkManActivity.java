/*
 * Shows the contact picker for SMS invites as a titled page holding the contact-selection
 * fragment, built in onCreate rather than through annotations.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Bundle;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.SmsSelectLinkManFrg;

public class SmsSelectLinkManActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the transaction so that the title and content containers exist to be
        // replaced.
        setContentView(R.layout.activity_base);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("选择联系人", true))
                .replace(com.ralmetra.R.id.content, new SmsSelectLinkManFrg()).commit();
    }
}
