/*
 * Single-field text editor: the "title" and "content" extras set by intentBuilder fill the title
 * fragment and the EditText. Save and cancel are TitleButtons whose clicks come back through the
 * event bus. Save returns the trimmed text with result code ETIT_OK; cancel just finishes.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.edit_text_layout)
public class EditTextActivity extends BaseActivity {
    /**
     * Result code sent back with the edited text in the "content" extra.
     */
    public static int ETIT_OK = 200;

    public static Intent intentBuilder(Context c, String title, String content) {
        Intent intent = EditTextActivity_.intent(c).get();
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    TitleFragment.TitleButton rightBtn;
    TitleFragment.TitleButton leftBtn;

    @ViewById(R.id.edittext)
    EditText editText;

    String name;


    @AfterViews
    public void afterView() {
        rightBtn = new TitleFragment.TitleButton("保存");
        leftBtn = new TitleFragment.TitleButton("取消");

        String s = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        // Null content leaves the field empty; a null title becomes an empty string before the
        // title fragment is built.
        if (s != null) {
            editText.setText(s);
        }
        if (title == null) {
            title = "";
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build(title, leftBtn, rightBtn));

        ft.commit();
    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton titleButton) {
        // Buttons are told apart by label, so these strings must match the ones given to the
        // buttons in afterView.
        if (titleButton.name.equals("保存")) {
            String temp = editText.getText().toString().trim();
            // Whitespace-only input trims to an empty string and is rejected with a toast, keeping
            // the screen open; input "  ab " is returned as "ab".
            if (temp.equals("")) {
                toastInfo("您还没有填写修改信息");
            } else {
                Intent intent = new Intent();
                intent.putExtra("content", temp);
                setResult(ETIT_OK, intent);
                finish();
            }

        } else if (titleButton.name.equals("取消")) {
            // Cancel finishes without calling setResult, so the caller receives the default
            // result.
            finish();
        }
    }

}
