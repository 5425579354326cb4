/*
 * Shows a colored instruction hint and a button that opens a fixed web address with an ACTION_VIEW
 * intent. The system decides which installed app handles that address.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wang_shang_tx)
public class WangShangTxActivity extends BaseActivity {

    /**
     * Injected before afterView runs, so afterView can use it directly.
     */
    @ViewById(R.id.tv)
    TextView hintTv;

    public static Intent intentBuilder(Context packageContext) {
        return new WangShangTxActivity_.IntentBuilder_(packageContext).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();

        SpannableString spannableString = new SpannableString(
                "1.如果您手机已安装【支付宝】，点击下方按钮，跳转到支付宝，通过支付宝-回款宝进行快捷收款");
        // It covers characters 32 up to, but not including, 39. Any edit to the sentence means
        // recounting both indices.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#01D28E")), 32, 39,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A SpannableString keeps the color span when it is set on the TextView.
        hintTv.setText(spannableString);
    }

    @Click
    public void gotoTv() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://ur.alipay.com/tDnW"));
        // If no app can handle the address, startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    @Click
    public void back() {
        getActivity().finish();
    }
}
