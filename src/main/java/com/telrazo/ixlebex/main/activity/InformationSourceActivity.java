/*
 * Shows the goods source list for the contents string from the intent, with a search button in the
 * title. The list fragment posts TitleEvent, and the latest one is cached here. A tap on 搜索 opens
 * the QR-code goods search with the same content, plus the cached agent, leader and channel names
 * once an event has arrived.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.source.SearchQrcodeGoodsAct;
import com.telrazo.ixlebex.source.frg.InformationSourceListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class InformationSourceActivity extends BaseActivity {
    InformationSourceListFrg frg;
    InformationSourceListFrg.TitleEvent event;
    LoadingDialog loadingDialog;
    String content;
    public static Intent intentBuilder(Context context){
        return new InformationSourceActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    void afterView(){
        content =getIntent().getStringExtra("contents");
        frg = InformationSourceListFrg.build(content);
        FragmentManager fm= getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title id comes from this app's R, while the content id below comes from
        // com.ralmetra.R, which is imported as R in this file.
        ft.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("货源列表",true,new TitleFragment.TitleButton(com.telrazo.ixlebex.R.drawable.nav_search,"搜索")));
        ft.replace(R.id.content,frg);
        ft.commit();
        setStatusBar();
    }
    @Subscribe
    public void titleEvent(InformationSourceListFrg.TitleEvent event){
        this.event = event;
    }
    @Subscribe
    public void send(TitleFragment.TitleButton button) {
        if (button.name.equals("搜索")) {///搜索货源
            Intent intent = new Intent(this, SearchQrcodeGoodsAct.class);
            intent.putExtra("qrcode",content);
            // Until the list fragment has posted a TitleEvent, search opens with only the qrcode
            // extra.
            if(event!=null){
                intent.putExtra("agentName", event.agentName);
                intent.putExtra("leaderName", event.leaderName);
                intent.putExtra("chanlName", event.chanlName);
            }
            startActivity(intent );
        }
    }
}
