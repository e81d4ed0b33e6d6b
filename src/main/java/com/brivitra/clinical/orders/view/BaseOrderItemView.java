/*
 * Shared base for the order item rows: a vertical LinearLayout that fills its parent's width and
 * has bottom padding. Subclasses inflate their own layout and supply the title, reference text and
 * alert views through abstract getters. The shared setters for title, reference text, inline
 * alerts and required highlighting all work through those getters, so a subclass must bind its
 * views before any setter is called. The required-highlight flag is kept here so that later
 * highlight changes from a subclass cannot hide it.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;

import java.util.List;

/**
 * The base class for all order item views.
 */
public abstract class BaseOrderItemView extends LinearLayout implements OrderItemView {
    /**
     * Set only by setRequiredHighlighted, and read by setHighlighted on every call.
     */
    private boolean requiredHighlighted = false;

    public BaseOrderItemView(Context context) {
        super(context);

        initLayout();
    }

    private void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);

        int padding = getContext().getResources().getDimensionPixelSize(DimenResources.item_bottom_padding);
        this.setPadding(0, 0, 0, padding);

        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layout);
    }

    protected boolean getRequiredHighlighted() {
        return requiredHighlighted;
    }

    /**
     * The title uses the highlighted color when either the stored required flag or the argument is
     * true; for example, setHighlighted(false) while requiredHighlighted is true still leaves the
     * title highlighted.
     */
    protected void setHighlighted(boolean highlight) {
        if(!requiredHighlighted && !highlight) {
            getTitleView().setTextColor(getResources().getColor(ColorIds.item_title));
        } else {
            getTitleView().setTextColor(getResources().getColor(ColorIds.item_title_highlighted));
        }
    }

    @Override
    public abstract AlertListRenderView getAlertRenderView();

    @Override
    public void setInlineAlerts(List<Alert> alerts) {
        getAlertRenderView().setItems(alerts);
    }

    @Override
    public void setOnRenderFinishedListener(ItemSelectionListener listener) {
        getAlertRenderView().setOnRenderFinishedListener(listener);
    }

    public abstract TextView getReferenceTextView();

    @Override
    public void setReferenceText(String referenceText) {
        TextView referenceText1 = getReferenceTextView();
        // TextUtils.isEmpty covers both null and empty, so either one hides the reference text
        // without changing the text it holds.
        if(TextUtils.isEmpty(referenceText)) {
            referenceText1.setVisibility(View.GONE);
        } else {
            referenceText1.setVisibility(View.VISIBLE);
            referenceText1.setText(referenceText);
        }
    }

    @Override
    public abstract void setEnabled(boolean enabled);

    @Override
    public final View getView() {
        return this;
    }

    /**
     * Throws by default; subclasses that show or ignore a required state override it.
     */
    @Override
    public void setRequired(boolean require) {
        throw new UnsupportedOperationException("Setting required status for " + this.getClass().getName() + " is unsupported");
    }

    @Override
    public void setRequiredHighlighted(boolean highlight) {
        requiredHighlighted = highlight;
        setHighlighted(highlight);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    protected abstract TextView getTitleView();

    @Override
    public void setTitle(String title) {
        getTitleView().setText(title);
    }
}
