/*
 * A toast view whose content is a single TextView; setting messageText stores the string and
 * writes it straight into the content view that BaseToastView finds by id. The extra constructors
 * mirror Kotlin default arguments, so the two-argument form used by layout inflation ends up with
 * a defStyleAttr of 0.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BCMASimpleToastView
        extends BaseToastView<TextView>
{
    private String messageText;

    public final String getMessageText()
    {
        return this.messageText;
    }

    /**
     * Requires the content view to exist, so it should be called only after the children are
     * inflated.
     */
    public final void setMessageText(String value)
    {
        this.messageText = value;
        this.getContentView().setText((CharSequence)value);
    }

    public BCMASimpleToastView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.messageText = "";
    }

    // default-argument constructor: bits set in mask select the default value of attrs (2) and defStyleAttr (4)
    public BCMASimpleToastView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker)
    {
        // With mask 4, as the two-argument constructor passes, attrs is kept and defStyleAttr
        // becomes 0; mask 6 would also replace attrs with null.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public BCMASimpleToastView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
