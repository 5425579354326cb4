/*
 * Pads labels shorter than four characters by putting placeholder characters between the letters,
 * then hides those placeholders with spans so the labels line up at four character widths.
 * formatStr builds the padded string and leaves strLength and insertCount in static fields.
 * formatText and formatTextNotSign call it and then read those fields, so that call and the reads
 * must not interleave with another thread using this class. clearInitData resets the fields once
 * the spans are built.
 */
package com.telrazo.ixlebex.utl;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 文字对齐工具类：长度不足4的字符串在字与字之间插入占位字符“囧”，<br>
 * 字符串长度>=4: 不进行插入<br> 然后设置占位字符的字号与颜色，使文字对齐
 *
 */

public class AlignedTextUtils {

    //最大长度，超出的部分不进行处理
    private final static int MAX_LENGTH = 4;

    private static int strLength;
    private static int insertCount;
    private static SpannableString spannableString;
    //字与字之间的间隔乘数
    private static float multiple;


    /**
     * 在字与字之间插入占位字符
     *
     * @param temp   要处理的原字符串
     * @return 处理后的字符串
     */
    public static String formatStr(String temp) {
        if (TextUtils.isEmpty(temp)) return "";
        strLength = temp.length();
        insertCount = 0;
        if (strLength >= MAX_LENGTH)
            return temp;
        StringBuilder builder = new StringBuilder(temp);
        // With two characters, one placeholder goes in the middle first and strLength becomes 3,
        // so the loop adds two more: "ab" becomes "a囧囧囧b" with insertCount 2.
        if (strLength == 2) {//在中间添加
            builder.insert(1, "囧");
            strLength++;
        }
        // Inserting from the right keeps the lower indices valid. "abc" becomes "a囧b囧c" with
        // insertCount 2. A single character skips the loop and leaves insertCount at 0.
        for (int i = strLength - 1; i > 0; i--) {  //在字与字之间插入
            builder.insert(i, "囧");
            insertCount++;
        }
        return builder.toString();
    }


    /**
     * 填充间隔字符串，末尾加冒号
     */
    public static SpannableString formatText(String temp) {
        if (TextUtils.isEmpty(temp)) return null;
        String str = formatStr(temp);
        // strLength still holds formatStr's value here; 4 or more means nothing was inserted, so
        // only the colon is added.
        if (strLength >= 4) {
            return SpannableString.valueOf(str + ":");
        }
        spannableString = new SpannableString(str + ":");
        // Size factor for each odd-index placeholder: "abc" gives (4-3)/2 = 0.5, so two half-width
        // gaps add one character width. For one character the float division by zero gives
        // infinity, but the loop below then sets no span.
        multiple = 1.0f * (MAX_LENGTH - strLength) / insertCount;

        for (int i = 0; i < str.length() - 1; i++) {
            // Every padded string has a placeholder at each odd index. In "a囧囧囧b" the middle one
            // at index 2 stays full size but transparent, which gives 0.5+1+0.5 = 2 extra widths.
            if ((i + 1) % 2 == 0) {//设置文字间隔
                spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (str.charAt(i) == '囧') {
                //将占位字符“囧”替换为空白
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Clears the shared fields once the spans are set.
        clearInitData();
        return spannableString;
    }

    /**
     * 填充间隔字符串, 末尾不加冒号
     */
    public static SpannableString formatTextNotSign(String temp) {
        if (TextUtils.isEmpty(temp)) return null;
        String str = formatStr(temp);
        if (strLength >= 4) {
            return SpannableString.valueOf("" + str);
        }
        spannableString = new SpannableString("" + str);
        // Same scaling as formatText. The loop stops before the last index, which always holds an
        // original character.
        multiple = 1.0f * (MAX_LENGTH - strLength) / insertCount;

        for (int i = 0; i < str.length() - 1; i++) {
            if ((i + 1) % 2 == 0) {//设置文字间隔
                spannableString.setSpan(new RelativeSizeSpan(multiple), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (str.charAt(i) == '囧') {
                //将占位字符“囧”替换为空白
                spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        clearInitData();
        return spannableString;
    }


    /**
     * spannableString is not reset and keeps pointing at the last result.
     */
    private static void clearInitData() {
        strLength = 0;
        insertCount = 0;
        multiple = 0f;
    }
}
