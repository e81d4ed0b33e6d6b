/*
 * A toast view whose content is a LinearLayout that gains one horizontal row per addColumns call,
 * with each row split equally among the given strings. All margins come from the toastMargin
 * dimension, and the constructors mirror Kotlin default arguments, so the two-argument form ends
 * up with a defStyleAttr of 0.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.Dimens;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BCMAStackedToastView
        extends BaseToastView<LinearLayout>
{
    /**
     * Each call appends a row and never replaces earlier ones; an empty argument list still adds
     * an empty row with its vertical margins. Columns get width 0 and weight 1, so three strings
     * each take a third of the row less margins, and each column shows at most three lines.
     */
    public final void addColumns(String... columnText)
    {
        Context context = this.getContext();
        // getDimension returns pixels as a float; the cast truncates, so 8.75 becomes 8.
        final int margin = (int)context.getResources().getDimension(Dimens.toastMargin);
        LinearLayout row = new LinearLayout(this.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // LayoutParams here is LinearLayout.LayoutParams, reached through the LinearLayout base
        // class.
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, margin, 0, margin);
        row.setLayoutParams(rowParams);
        this.getContentView().addView(row);

        for (String text : columnText)
        {
            TextView column = new TextView(this.getContext());
            column.setText(text);
            column.setMaxLines(3);
            LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
            columnParams.weight = 1.0F;
            columnParams.setMargins(margin, margin, margin, margin);
            column.setLayoutParams(columnParams);
            row.addView(column);
        }
    }

    public BCMAStackedToastView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // default-argument constructor: bits set in mask select the default value of attrs (2) and defStyleAttr (4)
    public BCMAStackedToastView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker)
    {
        // Mask 4 keeps attrs and sets defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public BCMAStackedToastView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
