/*
 * True for null, empty or whitespace-only strings, such as "  ".
 */
package com.base.util;

public class StringUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
