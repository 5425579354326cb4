/*
 * Shows the SMS invite screen as a titled page hosting the SMS fragment, set up directly in
 * onCreate rather than through annotations.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Bundle;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.SendSmsFrg;

public class SendSmsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction, since it provides the title and content
        // containers that are replaced.
        setContentView(R.layout.activity_base);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("短信邀请", true))
                .replace(com.ralmetra.R.id.content, new SendSmsFrg()).commit();
    }
}
