/*
 * Hosts the search fragment with the activity's own title bar hidden, so the fragment fills the
 * content area. One transaction is committed after the views are injected, and then the status bar
 * is styled.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.SearchCmyFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.activity_search_cmy)
public class SearchCmyActivity extends BaseActivity {

    @ViewById
    FrameLayout titleLv;

    public static Intent intentBuilder(Context context){
        return new SearchCmyActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Hides the layout's title container, since this screen adds no title fragment.
        titleLv.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // R here is com.ralmetra.R through the import, while the layout id uses the app's R.
        ft.replace(R.id.content, SearchCmyFrg.build());
        ft.commit();
        setStatusBar();
    }
}
