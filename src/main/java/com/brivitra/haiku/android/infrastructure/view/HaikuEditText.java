package com.brivitra.haiku.android.infrastructure.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardCache;

import java.util.Arrays;

public class HaikuEditText extends AppCompatEditText
{

    public HaikuEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize(context);
    }

    private void initialize(Context context)
    {
        // Called after super's constructor, so the overridden setFilters runs with a valid
        // context.
        HaikuEditText.configureText(this, context);
    }

    static void configureText(EditText text, Context context)
    {
        // Ensure that we overwrite existing filters if they have been set up
        text.setFilters(text.getFilters());

        // No suggestions
        text.setPrivateImeOptions("nm");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        ((HaikuApplication) this.getContext().getApplicationContext()).touchSession();

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText)
        {
            HaikuApplication app = (HaikuApplication) this.getContext().getApplicationContext();

            String clipboardText = app.getClipboardHelper().getText();
            // A null or empty clipboard skips the check and pastes normally.
            if (clipboardText != null && !clipboardText.isEmpty())
            {
                ClipboardCache cache = app.getClipboardStore();

                // Clipboard text equal to the cache tag is always allowed through.
                if (!clipboardText.equals(cache.getTag()))
                {
                    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null && cache.containsCachedText(clipboard.getPrimaryClip()))
                    {
                        Toast.makeText(this.getContext(), StringIds.paste_not_allowed, Toast.LENGTH_LONG).show();
                        // Returning true consumes the paste, so nothing is inserted.
                        return true;
                    }
                }
            }
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setFilters(InputFilter[] filters)
    {
        // A null array throws here. The instanceof check keeps the filter from being added twice.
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
        // The filter is appended last, so it runs after any existing filters. For example,
        // [LengthFilter] becomes [LengthFilter, Windows1252InputFilter].
        newFilters[filters.length] = new Windows1252InputFilter(this.getContext());

        super.setFilters(newFilters);
    }

    @Override
    public void setInputType(int type)
    {
        // Android removes the typeface when changing the input type, so
        // cache it here and then set it again after the change
        Typeface typeFace = this.getTypeface();

        super.setInputType(type);

        if ((this.getInputType() & EditorInfo.TYPE_MASK_VARIATION) ==
                EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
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
