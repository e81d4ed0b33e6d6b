/*
 * Renders encounter validations as a list of coloured cards. Every item gets its own header,
 * because isHeaderNeeded returns true, followed by a striped card holding the item's body text.
 * Icon, header text, background and stripe colour all follow whether the item is Required or
 * Recommended. The before-items and after-items hooks do nothing.
 */
package com.brivitra.inbasket.ibcommand.signencounter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.view.StripedRenderView;
import com.brivitra.haiku.android.infrastructure.view.ItemListView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.DimenRes;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.StringIds;

import java.io.Serializable;

public class EncounterValidationsAlertListRenderView extends ItemListView<EncounterValidationsAlertListRenderView.ValidationItem>
{

    public EncounterValidationsAlertListRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onBeforeItemsSet()
    {

    }

    @Override
    protected boolean isHeaderNeeded(ValidationItem item)
    {
        return true;
    }

    @Override
    protected View createHeader(ValidationItem item)
    {
        Drawable drawable = null;
        String message = "";
        final TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        final Resources resources = getContext().getResources();
        final int padding = (int) resources.getDimension(DimenRes.headerPadding);
        // Despite its name this is the header icon size, used below as the icon's width and
        // height.
        final int drawablePadding = (int) resources.getDimension(DimenRes.headerIconSize);
        textView.setTextColor(getResources().getColor(ColorRes.headerText));
        textView.setCompoundDrawablePadding(padding);
        textView.setPadding(padding, padding, padding, padding);

        // Only two types exist, so one case always sets both the icon and the message.
        switch (item.getType())
        {
            case Recommended:
                drawable = getContext().getResources().getDrawable(DrawableRes.recommendedIcon);
                message = getContext().getString(StringIds.recommendedValidationsHeader);
                break;
            case Required:
                drawable = getContext().getResources().getDrawable(DrawableRes.requiredIcon);
                message = getContext().getString(StringIds.requiredValidationsHeader);
                break;
        }

        textView.setText(message);
        if (drawable != null)
        {
            // setCompoundDrawables draws nothing without bounds, so they are set here from the
            // icon size.
            drawable.setBounds(0, 0, drawablePadding, drawablePadding);
        }

        textView.setBackgroundColor(item.getType() == ValidationItem.ValidationType.Required ? getContext().getResources().getColor(ColorRes.requiredValidation) : getContext().getResources().getColor(ColorRes.recommendedValidation));
        textView.setCompoundDrawables(drawable, null, null, null);
        return textView;
    }

    @Override
    protected View createItemView(ValidationItem item)
    {
        // No integration callback is passed; the card only displays body text.
        final StripedRenderView renderView = new StripedRenderView(getContext(), (IntegrationCallback) null);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same itemMargin is applied on all four sides.
        params.setMargins(getResources().getDimensionPixelSize(DimenRes.itemMargin),
            getResources().getDimensionPixelSize(DimenRes.itemMargin),
            getResources().getDimensionPixelSize(DimenRes.itemMargin),
            getResources().getDimensionPixelSize(DimenRes.itemMargin));
        renderView.setLayoutParams(params);
        renderView.setBody(item.getBody());
        renderView.setStripeColor(item.getType() == ValidationItem.ValidationType.Required ? getContext().getResources().getColor(ColorRes.requiredValidation) : getContext().getResources().getColor(ColorRes.recommendedValidation));
        renderView.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.itemBackground));
        return renderView;
    }

    @Override
    protected void onAfterItemsSet()
    {

    }

    /**
     * A serializable item holding a validation type and its display text.
     */
    public static class ValidationItem implements Serializable
    {
        private ValidationType type;
        private String body;

        /**
         * Protected, so items can only be built from this package or from subclasses.
         */
        protected enum ValidationType
        {
            Required,
            Recommended;
        }

        public ValidationItem(ValidationType type, String body)
        {
            this.type = type;
            this.body = body;
        }

        public String getBody()
        {
            return body;
        }

        public ValidationType getType()
        {
            return type;
        }
    }
}
