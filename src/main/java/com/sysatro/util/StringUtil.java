package com.sysatro.util;

/**
 * String Utility
 *
 */
public class StringUtil {

    /**
     * Join the values with a separator
     * @param values
     * @param separator
     */
    public static String arrayToString(String[] values, String separator) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(values[i]);
        }
        return joined.toString();
    }
}
