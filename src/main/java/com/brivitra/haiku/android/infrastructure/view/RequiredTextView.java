package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.DrawableResources;

/**
 * A subclass of the text view that shows a label and, if the label is required, a required indicator. To achieve
 * this we update the label text and add the drawable that will be displayed to its right.
 */
public class RequiredTextView extends AppCompatTextView
{

    public RequiredTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setLabelAndRequired(String text, boolean required)
    {
        if (text != null && text.length() != 0)
        {
            this.setText(text);
        }
        else
        {
            // Null and empty labels both show as empty text.
            this.setText("");
        }

        Drawable requiredDrawable = this.getResources().getDrawable(DrawableResources.required_indicator);
        int drawableSize = this.getResources().getDimensionPixelSize(Dimens.required_indicator_size);
        // setCompoundDrawables uses the drawable's own bounds, so the size must be set first.
        requiredDrawable.setBounds(0, 0, drawableSize, drawableSize);
        // The indicator sits to the right of the text, and a label that is not required has no
        // right drawable.
        this.setCompoundDrawables(null, null, !required ? null : requiredDrawable, null);
    }
}
