// Stand-in for the TR OCR SDK (com.idcard / com.turui.bank.ocr / com.ui.card, native, not served): only the members this app calls.
package com.idcard;

import android.content.Context;

import java.io.Serializable;

/**
 * The native recognition engine is not there: it never starts (TR_FAIL), so the callers show
 * their failure toast and open no scanner.
 */
public class TRECAPIImpl implements Serializable {

    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_FAIL;
    }

    public String TR_GetEngineTimeKey() {
        return "";
    }

    public void TR_ClearUP() {
    }
}
