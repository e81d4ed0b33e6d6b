package com.brivitra.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public final class UrlUtils
{
    private UrlUtils()
    {
    }

    /**
     * Converts a plain HTTP URL to HTTPS on the same host and path; any other URL, or null, is
     * returned as given.
     */
    public static URL convert(URL url)
    {
        if (url == null || !"http".equalsIgnoreCase(url.getProtocol()))
        {
            return url;
        }
        try
        {
            int port = url.getPort() == 80 ? -1 : url.getPort();
            return new URL("https", url.getHost(), port, url.getFile());
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
