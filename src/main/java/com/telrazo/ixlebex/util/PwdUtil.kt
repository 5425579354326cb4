/*
 * Provides two regex checks on strings: one for the absence of characters in a common CJK range,
 * and one for any character other than an ASCII letter or digit.
 */
package com.telrazo.ixlebex.util

import java.util.regex.Pattern

class PwdUtil {
    companion object {
        /**
         * 正则：匹配汉字
         *
         * @param s 要匹配的字符串
         * @return 返回匹配结果
         */
        fun matchHanZi(s: String): Boolean {
            // The possessive star can match empty, so find steps through empty matches and returns
            // false on the first non-empty run in U+4E00–U+9FA5; for example "ab" gives true and
            // "a中" gives false.
            val regex = "([\\u4E00-\\u9FA5]*+)"

            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(s)
            while (matcher.find()) {
                if ("" != matcher.group(1)) {
                    return false
                }
            }
            return true
        }

        /**
         * 正则：判断是否包含特殊字符
         *
         * @return 返回匹配结果
         */
        fun containSpecialCharacter(s: String): Boolean {
            // Returns true when s has any character outside ASCII letters and digits, and also for
            // an empty string, since + needs at least one character.
            val regex = "^[a-zA-Z0-9]+\$"

            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(s)
            return !matcher.matches()
        }
    }
}
