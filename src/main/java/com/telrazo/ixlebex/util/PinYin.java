/*
 * Turns text into lowercase pinyin by joining HanziToPinyin tokens. Tokens of type 2 contribute
 * their target text and all others their source text; a null or empty token list yields an empty
 * string.
 */
package com.telrazo.ixlebex.util;

import java.util.ArrayList;

public class PinYin {

    public static  String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);

                } else {
                    sb.append(token.source);

                }
            }
        }
        return sb.toString().toLowerCase();
    }


}
