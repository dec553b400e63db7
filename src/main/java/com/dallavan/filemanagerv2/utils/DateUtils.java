/*
 * Formats epoch milliseconds as text with a new SimpleDateFormat on each call, so no formatter is
 * shared between threads.
 */
package com.dallavan.filemanagerv2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern in the default locale.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
