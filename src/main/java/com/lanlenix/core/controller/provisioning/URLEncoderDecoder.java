/*
 * Static helpers that encode and decode query values with the JDK URL coder, always in UTF-8.
 */
package com.lanlenix.core.controller.provisioning;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (application/x-www-form-urlencoded, UTF-8) of provisioning URL query values.
 */
public class URLEncoderDecoder
{
    public static String encode (String value)
    {
        try
        {
            return URLEncoder.encode (value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this checked exception is turned into an
            // unchecked one instead of being passed on to callers.
            throw new IllegalStateException (e);
        }
    }

    public static String decode (String value)
    {
        try
        {
            return URLDecoder.decode (value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException (e);
        }
    }
}
