/*
 * Builds spannable tooltip text as newline-separated entries, each optionally prefixed by a label
 * and separator, with an optional bold centered header inserted at the front. Every append method
 * funnels into appendEntry. The resource variants look text up through the Context given at
 * construction.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import com.brivitra.haiku.android.StringIds;

public class TooltipStringBuilder extends SpannableStringBuilder {
    /**
     * The separator is static, so every builder shares it, and each Context constructor reloads it
     * for all of them.
     */
    public static String separator = "";
    private Context context = null;

    public TooltipStringBuilder() {
    }

    public TooltipStringBuilder(Context ctx) {
        context = ctx;
        separator = context.getString(StringIds.tooltip_separator);
    }

    public TooltipStringBuilder(TooltipStringBuilder other) {
        // Copies the other builder's text and spans, and shares its context.
        super(other.subSequence(0, other.length()));
        context = other.context;
    }

    /**
     * Append a simple string resource
     */
    public TooltipStringBuilder appendResource(int stringId) {
        return appendText(context.getText(stringId));
    }

    /**
     * Append a string resource with a label
     */
    public TooltipStringBuilder appendResourceLabeled(int stringId, CharSequence text) {
        if(null == context) {
            throw new RuntimeException("Use constructor TooltipStringBuilder(Context) to load string resources");
        }
        return appendLabeled(context.getText(stringId), text);
    }

    public TooltipStringBuilder appendText(CharSequence text) {
        return appendLabeled(null, text);
    }

    /**
     * Append a string
     */
    public TooltipStringBuilder appendLabeled(CharSequence label, CharSequence text) {
        return appendEntry(label, text, false, separator, (CharacterStyle[]) null);
    }

    /**
     * Append a string with the given span
     */
    public TooltipStringBuilder appendStyled(CharSequence label, CharSequence text, CharacterStyle span) {
        return appendEntry(label, text, false, separator, span);
    }

    public TooltipStringBuilder appendWithSeparator(CharSequence label, CharSequence text, CharSequence separator) {
        return appendEntry(label, text, false, separator, (CharacterStyle[]) null);
    }

    public TooltipStringBuilder appendAllowEmpty(CharSequence label, CharSequence text, boolean bAllowEmpty) {
        return appendEntry(label, text, bAllowEmpty, separator, (CharacterStyle[]) null);
    }

    /**
     * Skips null or empty text unless bAllowEmpty is set. Each new entry starts on its own line,
     * and the label and separator precede the text only when the label is non-empty. Each span
     * covers the whole entry from its start, including that leading newline. Appending label L
     * with text T to a builder holding X yields X, a newline, then L, the separator and T.
     */
    public TooltipStringBuilder appendEntry(CharSequence label, CharSequence text, boolean bAllowEmpty, CharSequence separator, CharacterStyle...spans) {
        if (bAllowEmpty == false && (text == null || text.length() == 0)) {
            return this;
        }
        if (text == null) {
            text = "";
        }

        int start = length();
        if (start != 0) {
            append('\n');
        }

        if (label != null) {
            if (label.length() > 0) {
                append(label).append(separator);
            }
        }

        // Long text is cut to its first 380 characters followed by an ellipsis, so a 500-character
        // text adds 383 characters.
        if (text.length() > 380) {
            append(text.subSequence(0, 380));
            append("...");
        } else {
            append(text);
        }

        // The plain append methods pass a null array here, which skips span setup.
        if (spans != null) {
            for (CharacterStyle span : spans) {
                setSpan(span, start, length(), 0);
            }
        }
        return this;
    }

    /**
     * Prepend a string resource as a bold, centered header
     */
    public TooltipStringBuilder prependResource(int stringId) {
        if(null == context) {
            throw new RuntimeException("Use constructor TooltipStringBuilder(Context) to load string resources");
        }
        return prependHeader(context.getText(stringId));
    }

    /**
     * Prepend a string, make it bold and center it
     */
    public TooltipStringBuilder prependHeader(CharSequence text) {
        // The newline goes in before the header text, so the header sits on its own first line.
        // The bold and center spans cover only the header's length and stop short of that newline.
        if (length() != 0) {
            insert(0, "\n");
        }
        insert(0, text);
        setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length(), 0);

        return this;
    }
}
