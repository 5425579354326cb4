package com.telrazo.ixlebex.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for decimal fields that allows at most the given number of digits after the point,
 * e.g. with 4: "12.3456" can be typed, a fifth decimal is refused.
 */
public class PointLengthFilter implements InputFilter {

    private final int decimalDigits;

    public PointLengthFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > decimalDigits) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
