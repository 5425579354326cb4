package com.telrazo.ixlebex.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;

/**
 * Keeps a submit button enabled only while every watched field has text, and tells the page on
 * the app's bus by a NumberEvent (1 when every field has text, else 0).
 */
public class SomeMonitorEditText {

    private TextView button;
    private EditText[] editTexts;

    public void SetMonitorEditText(TextView button, EditText... editTexts) {
        this.button = button;
        this.editTexts = editTexts;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        };
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
        update();
    }

    private void update() {
        boolean allFilled = true;
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                allFilled = false;
                break;
            }
        }
        button.setEnabled(allFilled);
        BusProvider.getInstance().post(new NumberEvent(allFilled ? 1 : 0));
    }
}
