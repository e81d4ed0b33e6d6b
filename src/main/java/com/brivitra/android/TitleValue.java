/*
 * Supplies title or subtitle text through getValue, with StringValue holding fixed text.
 */
package com.brivitra.android;

/**
 * Provides the text to display as a title or subtitle.
 */
public interface TitleValue
{
    /**
     * NONE is null itself, unlike BLANK, which is an object whose text is null.
     */
    TitleValue NONE = null;
    TitleValue EMPTY = new StringValue("");
    TitleValue BLANK = new StringValue((CharSequence) null);
    
    CharSequence getValue();
    
    final class StringValue implements TitleValue
    {
        final CharSequence text;
        
        public StringValue(CharSequence value)
        {
            text = value;
        }
        
        @Override
        public CharSequence getValue()
        {
            return text;
        }
    }
}
