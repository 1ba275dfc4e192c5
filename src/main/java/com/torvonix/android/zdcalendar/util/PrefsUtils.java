/*
 * Stores a string array under one preferences key as a single comma-joined string, committing
 * synchronously and returning whether the write succeeded.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.SharedPreferences;

public final class PrefsUtils
{
    public static boolean saveStringArray(final SharedPreferences preferences, final String key,
            final String[] array)
    {
        // For {"a","b","c"} the stored value is "a,b,c"; an empty array stores an empty string.
        final StringBuilder sb = new StringBuilder();
        appendJoined(sb, array);
        final String joined = sb.toString();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, joined);
        return editor.commit();
    }

    private static void appendJoined(final StringBuilder builder, final String[] array)
    {
        boolean first = true;
        for (String s : array)
        {
            // The separator is decided by the element's position, so the first element gets no
            // leading comma.
            if (first)
            {
                first = false;
                builder.append(s);
            }
            else
            {
                builder.append(",").append(s);
            }
        }
    }
}
