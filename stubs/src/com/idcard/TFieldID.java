// Stand-in for the TR OCR SDK (com.idcard / com.turui.bank.ocr / com.ui.card, native, not served): only the members this app calls.
package com.idcard;

public enum TFieldID {
    NAME,
    NUM,
    DL_NAME,
    DL_NUM
}
