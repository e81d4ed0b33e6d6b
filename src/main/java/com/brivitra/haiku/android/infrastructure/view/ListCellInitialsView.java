package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An initials view for list cells that uses a smaller text size for longer initials.
 */
public class ListCellInitialsView extends AvatarView
{
    public ListCellInitialsView(Context context)
    {
        super(context);
    }

    public ListCellInitialsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public float measureTextSize(String drawText)
    {
        // Initials of up to two characters use 18; anything longer uses 14.
        return drawText.length() <= 2 ? 18.0f : 14.0f;
    }
}
