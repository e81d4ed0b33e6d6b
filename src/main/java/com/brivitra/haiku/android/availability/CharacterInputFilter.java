/*
 * Filters typed text through a CharacterRule, building a new string only when some character is
 * rejected.
 */
package com.brivitra.haiku.android.availability;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the typed characters that its rule does not allow.
 */
public class CharacterInputFilter implements InputFilter
{
    public interface CharacterRule
    {
        boolean isAllowed(char unicodeChar);
    }

    private final CharacterRule rule;

    public CharacterInputFilter(CharacterRule rule)
    {
        this.rule = rule;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        StringBuilder kept = null;
        for (int i = start; i < end; i++)
        {
            char c = source.charAt(i);
            if (rule.isAllowed(c))
            {
                if (kept != null)
                {
                    kept.append(c);
                }
            }
            else if (kept == null)
            {
                // The builder starts at the first rejected character, holding every allowed
                // character before it. For a, tab, b under a rule that rejects tabs, it starts as
                // "a", skips the tab and appends b, returning "ab" as a plain String without
                // spans.
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        // null keeps the source as it is
        return kept == null ? null : kept.toString();
    }
}
