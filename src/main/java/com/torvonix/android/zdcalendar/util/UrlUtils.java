/*
 * Encodes values for URLs and reads a URL's query and fragment into a Bundle of decoded string
 * pairs, with fragment values overriding query values of the same key.
 */
package com.torvonix.android.zdcalendar.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlUtils
{

    public static String encode(final String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    public static Bundle parseUrlToBundle(final String url)
    {
        try
        {
            final URL u = new URL(url);
            Bundle bundle = parseQueryToBundle(u.getQuery());
            bundle.putAll(parseQueryToBundle(u.getRef()));
            return bundle;
        }
        catch (final MalformedURLException e)
        {
            // A malformed URL yields an empty Bundle instead of an exception.
            return new Bundle();
        }
    }

    private static Bundle parseQueryToBundle(final String query)
    {
        final Bundle bundle = new Bundle();
        if (query != null)
        {
            final String[] pairs = query.split("&");
            for (final String param : pairs)
            {
                // "a=1" gives a="1", both "b" and "b=" give b="" since split drops trailing empty
                // parts, and "c=1=2" has three parts and is skipped; a pair that fails to decode
                // is skipped too.
                final String[] keyValue = param.split("=");
                try
                {
                    if (keyValue.length == 2)
                    {
                        bundle.putString(URLDecoder.decode(keyValue[0], "UTF-8"),
                                URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                    else if (keyValue.length == 1)
                    {
                        bundle.putString(URLDecoder.decode(keyValue[0], "UTF-8"), "");
                    }
                }
                catch (final UnsupportedEncodingException | IllegalArgumentException ignored)
                {
                }
            }
        }
        return bundle;
    }
}
