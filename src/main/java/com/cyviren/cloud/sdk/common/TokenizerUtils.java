/*
 * Splits a trigger expression at its first comparison operator, e.g. "temp>=30" becomes {"temp",
 * ">=", "30"}. The regex is compiled lazily once and shared across threads through double-checked
 * locking on a volatile field. A null result means the input was empty, had no operator, or had no
 * right-hand side.
 */
package com.cyviren.cloud.sdk.common;

import com.cyviren.cloud.sdk.util.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenizerUtils {

    /**
     * Each two-character operator comes before its one-character prefix, so at a given position
     * ">=" wins over ">"; with ">" first, "a>=5" would split into "a", ">", "=5".
     */
    public static final String SYMBOL_PATTERN_STRING = "(>=|<=|!=|>|<|=)";
    private static volatile Pattern sSymbolPattern;


    /**
     * 按比较运算符拆分触发条件，返回左值、运算符和右值
     */
    public static String[] splitTrigger(String trigger) {
        String[] result = null;
        if (!HexUtils.isEmptyString(trigger)) {
            if (sSymbolPattern == null) {
                synchronized (TokenizerUtils.class) {
                    if (sSymbolPattern == null) {
                        sSymbolPattern = Pattern.compile(SYMBOL_PATTERN_STRING);
                    }
                }
            }
            try {
                Matcher matcher = sSymbolPattern.matcher(trigger);
                if (matcher.find()) {
                    String operator = matcher.group();
                    // The operators contain no regex metacharacters, so they split literally.
                    // "a>b>c" keeps only "a" and "b", while "a>" yields a single element, and the
                    // index error on the next line is caught, leaving the result null.
                    String[] splits = trigger.split(operator);
                    result = new String[]{splits[0], operator, splits[1]};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
