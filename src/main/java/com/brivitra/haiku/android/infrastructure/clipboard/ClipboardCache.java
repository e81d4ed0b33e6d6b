package com.brivitra.haiku.android.infrastructure.clipboard;

import android.content.ClipData;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the text that was copied inside the app, with the tag of the screen it came from, so
 * that it can be kept from being pasted where it does not belong. Cleared with the session.
 */
public final class ClipboardCache
{
    private final Set<String> cachedTexts = new HashSet<>();
    private String tag;

    public ClipboardCache(Context context)
    {
    }

    /**
     * Records every text item of the clip; a null clip records nothing.
     */
    public void cacheContents(ClipData clip, String tag)
    {
        if (clip == null)
        {
            return;
        }
        this.tag = tag;
        for (int i = 0; i < clip.getItemCount(); i++)
        {
            CharSequence text = clip.getItemAt(i).getText();
            if (text != null)
            {
                cachedTexts.add(text.toString());
            }
        }
    }

    public boolean containsCachedText(ClipData clip)
    {
        if (clip == null)
        {
            return false;
        }
        for (int i = 0; i < clip.getItemCount(); i++)
        {
            CharSequence text = clip.getItemAt(i).getText();
            if (text != null && cachedTexts.contains(text.toString()))
            {
                return true;
            }
        }
        return false;
    }

    public String getTag()
    {
        return tag;
    }

    public void clear()
    {
        cachedTexts.clear();
        tag = null;
    }
}
