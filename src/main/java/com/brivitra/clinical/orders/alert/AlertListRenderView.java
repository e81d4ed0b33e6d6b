/*
 * Renders a list of alerts as padded AlertStripeView rows with no section headers, and keeps its
 * own copy of the last list it was given. When setItems receives a list equal to that copy, it
 * skips rebuilding the rows and only signals that rendering finished. clearItems drops the copy,
 * so the next list is always rebuilt. The ecmdHandler must be set before items are set, because
 * each row takes the handler when it is created.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.haiku.android.infrastructure.view.ItemListView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An {@link ItemListView} for displaying alerts
 */
public final class AlertListRenderView extends ItemListView<Alert>
{
    private IntegrationCallback ecmdHandler;
    /**
     * Snapshot of the last rendered list, compared element by element with the next list; null
     * means nothing is cached.
     */
    private List<Alert> alerts;

    public AlertListRenderView(Context context)
    {
        super(context);
    }

    public AlertListRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onBeforeItemsSet()
    {

    }

    @Override
    protected void onAfterItemsSet()
    {

    }

    @Override
    public void clearItems()
    {
        // Dropping the snapshot first means an equal list passed later is rendered again instead
        // of being skipped.
        this.alerts = null;
        super.clearItems();
    }

    @Override
    protected boolean isHeaderNeeded(Alert item)
    {
        // No alert gets a header, which matches createHeader returning null.
        return false;
    }

    @Override
    protected View createItemView(Alert alert)
    {
        // Create the stripe view and set its properties
        final AlertStripeView alertView = new AlertStripeView(getContext(), ecmdHandler);
        alertView.setPadding(getContext().getResources().getDimensionPixelSize(DimenResources.paddingLeft),
                getContext().getResources().getDimensionPixelSize(DimenResources.paddingTop),
                getContext().getResources().getDimensionPixelSize(DimenResources.paddingRight),
                getContext().getResources().getDimensionPixelSize(DimenResources.paddingBottom));
        alertView.setAlert(alert);

        // Alerts that are not supported are hidden
        alertView.setVisibility(Alert.isSupported(alert) ? VISIBLE : GONE);

        return alertView;
    }

    @Override
    protected View createHeader(Alert item)
    {
        return null;
    }

    public void setEcmdHandler(IntegrationCallback ecmdHandler)
    {
        this.ecmdHandler = ecmdHandler;
    }

    @Override
    public void setItems(List<Alert> items)
    {
        if (this.alerts != null && this.alerts.equals(items))
        {
            // We have already rendered these alerts
            notifyRenderFinished();
            return;
        }

        // Copies the incoming list so later changes by the caller cannot alter what the next
        // equality check compares against.
        this.alerts = Collections.unmodifiableList(new ArrayList<>(items));
        super.setItems(items);
    }
}
