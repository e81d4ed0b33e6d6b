/*
 * Parses a launch link into a cursor over its decoded path segments and keeps the last accepted
 * link in a static slot. The URI authority is inserted as segment 0, ahead of the path segments.
 * parse accepts only links whose scheme equals the app's scheme, whose first segment is "launch",
 * and which have at least one more segment; otherwise it stores and returns null. Callers then
 * read the rest with nextSegment while hasSegments is true.
 */
package com.brivitra.haiku.android.infrastructure.navigation;

import android.net.Uri;

import app.platform.Platform2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeepLink implements Serializable
{
    /**
     * The single link shared by getCurrent, parse and reset; each parse call overwrites it.
     */
    private static DeepLink current;
    private String scheme;
    private Uri uri = null;
    private ArrayList<String> segments = null;
    private int segmentIndex = 0;

    private DeepLink(String url)
    {
        this(Uri.parse(url));
    }

    private DeepLink(Uri _uri)
    {
        if (_uri != null)
        {
            List<String> pathSegments = _uri.getPathSegments();
            segments = new ArrayList<>(pathSegments);
            // For the app scheme followed by "://launch/home/a%20b", segments become [launch,
            // home, a%20b].
            segments.add(0, _uri.getAuthority());
        }

        uri = _uri;
        scheme = Platform2.getAppInfo().getScheme();
    }

    private String peekSegment()
    {
        String value = null;

        if (segments != null && segmentIndex < segments.size())
            value = Uri.decode(segments.get(segmentIndex));

        return value;
    }

    public static DeepLink getCurrent() { return current; }

    public static DeepLink parse(String link)
    {
        if(link == null || link.isEmpty())
            current = null;
        else {
            current = new DeepLink(link);

            if (current.hasExpectedScheme()) {
                // The first segment must be "launch" and further segments must follow it.
                if (!"launch".equals(current.nextSegment()) || !current.hasSegments())
                    current = null;
            } else {
                current = null;
            }
        }

        return current;
    }

    public String nextSegment()
    {
        String value = peekSegment();

        // The index advances even past the end, where the result is null.
        segmentIndex++;

        return value;
    }

    public Uri getUri() { return uri; }

    public boolean hasSegments()
    {
        return segments != null && !segments.isEmpty() && segmentIndex < segments.size();
    }

    public void reset()
    {
        uri = null;
        segments = null;
        segmentIndex = 0;
        // This also clears the shared current link, even when this instance is not the current
        // one.
        parse(null);
    }

    public boolean hasExpectedScheme()
    {
        // The comparison is case-sensitive and needs the scheme read in the constructor.
        return uri != null && scheme.equals(uri.getScheme());
    }
}
