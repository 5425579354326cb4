/*
 * Pads labels shorter than four characters out to the width of four by inserting filler characters
 * between letters and hiding them with spans. formatStr builds the padded string and leaves its
 * length and filler count in static fields. formatText and formatText1 read those fields straight
 * after calling it to size the hidden gaps, then reset them. The state is static and shared, so no
 * other formatStr call may run between that call and the span methods reading it.
 */
package com.telrazo.ixlebex.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class AlignedTextUtils {

    //最多能放四个文字
    private static final int MAX_LENGTH = 4;
    private static int textLength;
    private static int insertCount;
    private static float multiple;
    private static SpannableString spannableString;

    public static String formatStr(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        textLength = text.length();
        insertCount = 0;
        if (textLength >= MAX_LENGTH) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text);
        if (textLength == 2){
            // A two-character label gets a middle filler first so it takes the three-character
            // path: "ab" becomes "a囧b", and the loop below turns it into "a囧囧囧b".
            builder.insert(1, "囧");
            textLength += 1;
        }
        // "abc" becomes "a囧b囧c" with insertCount 2. A single character gets no filler and
        // insertCount stays 0. Only this loop raises insertCount, and it is reset on entry and by
        // clearInitData.
        for (int i = textLength - 1; i > 0; i--) {
            builder.insert(i, "囧");
            insertCount++;
        }
        return builder.toString();
    }

    public static SpannableString formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String str = formatStr(text);
        if (textLength >= MAX_LENGTH) {
            return SpannableString.valueOf(str +"：");
        }
        spannableString = new SpannableString(str +"：");
        // The missing width is spread over the inserted fillers: for three characters (4-3)/2 =
        // 0.5, so two half-width gaps make the label four characters wide. With one character
        // insertCount is 0, but the loop below then runs zero times, so no span uses the result.
        multiple = (MAX_LENGTH - textLength) * 1F / insertCount;
        // Odd positions (1, 3, ...) hold fillers from the loop and are shrunk and made
        // transparent. An even-position filler, from the two-character case, keeps full width but
        // is transparent. "a囧囧囧b" thus spans a, 0.5, 1, 0.5, b = 4 widths. The last index of str
        // is always an original character and is never spanned.
        for (int i = 0; i < str.length() - 1; i++) {
            if ((i + 1) % 2 == 0) {
                spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if (str.charAt(i) == '囧') {
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        clearInitData();
        return spannableString;
    }

    /**
     * Same padding and spans as formatText, but without the trailing full-width colon.
     */
    public static SpannableString formatText1(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String str = formatStr(text);
        if (textLength >= MAX_LENGTH) {
            return SpannableString.valueOf(str);
        }
        spannableString = new SpannableString(str);
        multiple = (MAX_LENGTH - textLength) * 1F / insertCount;
        for (int i = 0; i < str.length() - 1; i++) {
            if ((i + 1) % 2 == 0) {
                spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if (str.charAt(i) == '囧') {
                    spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        clearInitData();
        return spannableString;
    }

    private static void clearInitData() {
        textLength = 0;
        insertCount = 0;
        multiple = 0;
    }







}
