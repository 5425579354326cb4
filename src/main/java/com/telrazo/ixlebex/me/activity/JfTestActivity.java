/*
 * A screen with two pairs of a text field and a button that each open AdWebActivity at the address
 * typed in. Each button reads only its own field, trims it and stops with a long toast asking for
 * an address when the result is empty; otherwise it passes the text as the "url" extra.
 */
package com.telrazo.ixlebex.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.AdWebActivity;

public class JfTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jf_test);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = findViewById(R.id.edit);
                String link = text.getText().toString().trim();
                // Trimming comes first, so input of only spaces counts as empty and shows the
                // toast instead of opening the page.
                if (TextUtils.isEmpty(link)) {
                    Toast.makeText(getBaseContext(), "请填写地址", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = AdWebActivity.intentBuilder(getBaseContext());
                intent.putExtra("url", link);
                startActivity(intent);
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads edit2, not edit, so each button opens the address from its own field.
                EditText text = findViewById(R.id.edit2);
                String link = text.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    Toast.makeText(getBaseContext(), "请填写地址", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = AdWebActivity.intentBuilder(getBaseContext());
                intent.putExtra("url", link);
                startActivity(intent);
            }
        });
    }
}
