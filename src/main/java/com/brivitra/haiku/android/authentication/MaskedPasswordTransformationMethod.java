/*
 * Masks every character of a password except the last one, which stays visible. It does this by
 * wrapping the source in a CharSequence that changes only what charAt returns.
 */
package com.brivitra.haiku.android.authentication;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskedPasswordTransformationMethod extends PasswordTransformationMethod
{
    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
        return new MaskedCharSequence(source);
    }

    private static class MaskedCharSequence implements CharSequence
    {
        private static char mask = '•';
        private CharSequence text;

        public MaskedCharSequence(CharSequence text)
        {
            this.text = text;
        }

        @Override
        public char charAt(int index)
        {
            // Only the final index is shown. For example, with "abc", indexes 0 and 1 give '•' and
            // index 2 gives 'c'.
            return index == text.length() - 1 ? text.charAt(index) : mask;
        }

        @Override
        public int length()
        {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end)
        {
            // Returns characters straight from the source, without masking.
            return text.subSequence(start, end);
        }
    }
}
