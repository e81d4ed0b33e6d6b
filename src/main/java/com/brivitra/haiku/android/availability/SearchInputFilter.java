package com.brivitra.haiku.android.availability;

/**
 * The character filter of a search field.
 */
public class SearchInputFilter extends CharacterInputFilter
{
    /**
     * A search is one line: control characters, line breaks among them, are dropped.
     */
    public static class Rules implements CharacterRule
    {
        @Override
        public boolean isAllowed(char unicodeChar)
        {
            return !Character.isISOControl(unicodeChar);
        }
    }

    public SearchInputFilter(CharacterRule rule)
    {
        super(rule);
    }
}
