/*
 * Formats a Calendar with a caller-supplied pattern, and decides whether times are shown in
 * 24-hour form. It prefers the system setting and falls back to the locale's long time pattern.
 */
package com.talvenix.clocknativeFONT.alarm1nativeFONT.text.format;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormat {
    public static String format(String skeleton, Calendar t) {
        // The skeleton is used as a literal SimpleDateFormat pattern in the default locale, so
        // "HH:mm" on 13:05 gives "13:05".
        SimpleDateFormat df = new SimpleDateFormat(skeleton);
        return df.format(t.getTime());
    }
    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        // With no system setting, a locale whose long time pattern contains 'H' counts as 24-hour.
        if (value == null) {
            Locale loc = context.getResources().getConfiguration().locale;
            java.text.DateFormat natural = java.text.DateFormat.getTimeInstance(java.text.DateFormat.LONG,
                    loc);
            if (natural instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) natural;
                String pattern = sdf.toPattern();
                if (pattern.indexOf('H') >= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Reached when the setting exists or the locale formatter is not a SimpleDateFormat; any
        // stored value other than "12" means 24-hour, while null means 12-hour.
        boolean b24 = value != null && !value.equals("12");
        return b24;
    }
}
