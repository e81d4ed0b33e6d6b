package com.brivitra.haiku.android.availability;

/**
 * The character filter of message text.
 */
public class CharacterFilter extends CharacterInputFilter
{
    /**
     * Messages may span lines: line breaks and tabs stay, other control characters are dropped.
     */
    public static class DefaultConfig implements CharacterRule
    {
        @Override
        public boolean isAllowed(char unicodeChar)
        {
            return !Character.isISOControl(unicodeChar) || unicodeChar == '\n' || unicodeChar == '\r' || unicodeChar == '\t';
        }
    }

    public CharacterFilter(CharacterRule rule)
    {
        super(rule);
    }
}
