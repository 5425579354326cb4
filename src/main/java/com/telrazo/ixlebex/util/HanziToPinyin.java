package com.telrazo.ixlebex.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a PINYIN token whose target is its
 * upper-case pinyin (张 → ZHANG); each run of other characters becomes one LATIN token. PinYin joins
 * them into the sort/search key of a contact.
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;
    private final Transliterator transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The characters of the input this token covers. */
        public String source;
        /** The pinyin of source for PINYIN tokens, else source. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        Transliterator t = null;
        try {
            t = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Upper");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        transliterator = t;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
                    other.setLength(0);
                }
                if (transliterator != null) {
                    tokens.add(new Token(Token.PINYIN, ch, transliterator.transliterate(ch).trim()));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, ch, ch));
                }
            } else {
                other.append(ch);
            }
        }
        if (other.length() > 0) {
            tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
        }
        return tokens;
    }
}
