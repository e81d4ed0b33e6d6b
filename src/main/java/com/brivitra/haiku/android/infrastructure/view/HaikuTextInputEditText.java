package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;

public class HaikuTextInputEditText extends TextInputEditText
{

    public HaikuTextInputEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Shares the filter and IME setup of HaikuEditText, so both field types behave the same.
        HaikuEditText.configureText(this, context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        ((HaikuApplication) this.getContext().getApplicationContext()).touchSession();

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setFilters(InputFilter[] filters)
    {
        // Skips the append when a Windows1252InputFilter is already present, so repeated calls
        // never stack copies.
        for (InputFilter f : filters)
        {
            if (f instanceof Windows1252InputFilter)
            {
                // Already installed
                super.setFilters(filters);
                return;
            }
        }

        // Add the windows-1252 filter
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        // Appended as the last filter, after any existing ones.
        newFilters[filters.length] = new Windows1252InputFilter(this.getContext());

        super.setFilters(newFilters);
    }

    @Override
    public void setInputType(int type)
    {
        // Android removes the typeface when changing the input type, so
        // cache it here and then set it again after the change
        Typeface typeFace = getTypeface();

        super.setInputType(type);

        if ((this.getInputType() & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
        {
            // Password mode so the platform has set the monospace type face.
            // Need to leave it.
            return;
        }

        // The input has been set back to text so we need to reapply our
        // custom font
        this.setTypeface(typeFace);
    }
}
