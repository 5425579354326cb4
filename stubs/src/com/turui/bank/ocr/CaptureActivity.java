// Stand-in for the TR OCR SDK (com.idcard / com.turui.bank.ocr / com.ui.card, native, not served): only the members this app calls.
package com.turui.bank.ocr;

import android.app.Activity;
import android.os.Bundle;

/** The bank-card scanner. With no engine and camera here it returns at once, cancelled. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
