// Stand-in for the TR OCR SDK (com.idcard / com.turui.bank.ocr / com.ui.card, native, not served): only the members this app calls.
package com.idcard;

import java.io.Serializable;

/** A recognised card; no card is ever read here, so no field has a value. */
public class CardInfo implements Serializable {

    public String getFieldString(TFieldID field) {
        return null;
    }
}
