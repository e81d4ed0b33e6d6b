/*
 * Spinner row whose choices come from an ItemSpinnerAdapter. Applying the adapter's selected
 * position is split over two posted runnables, SpinnerSelectionTask and SpinnerSelectionVerifier.
 * They detach the item-selected listener while the spinner changes and reattach it once the result
 * checks out, so the listener does not see the programmatic change. The spinner starts disabled,
 * and the expected order is: set an adapter, then set the item-selected listener while the spinner
 * is still disabled, then enable.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.composer.ItemSpinnerAdapter;
import com.brivitra.clinical.orders.composer.SpinnerSelectionListener;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

/**
 * Flat item whose value is chosen with a spinner.
 */
public class SpinnerOrderItemView extends BaseOrderItemView implements DiscreteItemView {
    public Spinner spinner;
    /**
     * Package-visible so SpinnerSelectionVerifier can reattach it; it is attached to the spinner
     * only while the spinner is enabled or after a verified selection.
     */
    SpinnerSelectionListener itemSelectedListener;
    private TextView titleView;
    private TextView referenceTextView;
    private AlertListRenderView alertRenderView;

    public SpinnerOrderItemView(Context context, IntegrationCallback commandTappedCallback) {
        super(context);

        initViews(commandTappedCallback);
    }

    @Override
    public void selectAdapterItem(DiscreteSelectionListener callback) {
        setSelectionFromAdapter(callback);
    }

    @Override
    public void setAdapterAndSelect(ItemSpinnerAdapter spinnerAdapter, DiscreteSelectionListener callback) {
        spinner.setAdapter(spinnerAdapter);
        setSelectionFromAdapter(callback);
    }

    @Override
    public void selectOtherItem() {
        // Selects the adapter's Other position without animation, and fails unless the spinner is
        // enabled.
        if(!spinner.isEnabled()) {
            throw new IllegalStateException("Cannot set " + "Other..." + " when spinner is not enabled");
        }

        spinner.setSelection(getDiscreteItemAdapter().getOtherPosition(), false);
    }

    protected void initViews(IntegrationCallback commandTappedCallback) {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.spinner_item_flat, this);

        titleView = (TextView) findViewById(OrderViewIds.oc_item_label);
        spinner = (Spinner) findViewById(OrderViewIds.oc_item_spinner);
        spinner.setEnabled(false);
        alertRenderView = (AlertListRenderView) findViewById(OrderViewIds.oc_item_alerts);
        alertRenderView.setEcmdHandler(commandTappedCallback);
        referenceTextView = (TextView) findViewById(OrderViewIds.reference_text);
    }

    public AlertListRenderView getAlertRenderView() {
        return alertRenderView;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemSpinnerAdapter<T> getDiscreteItemAdapter() {
        return (ItemSpinnerAdapter<T>) spinner.getAdapter();
    }

    public TextView getReferenceTextView() {
        return referenceTextView;
    }

    @Override
    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean isEnabled() {
        return spinner.isEnabled();
    }

    public void setDiscreteItemOnLongClickListener(View.OnLongClickListener listener) {
        spinner.setOnLongClickListener(listener);
    }

    public void setDiscreteItemOnTouchListener(View.OnTouchListener listener) {
        spinner.setOnTouchListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling needs an adapter. Disabling detaches the stored listener from the spinner and
        // enabling attaches it again, possibly as null if none was set.
        if(enabled && spinner.getAdapter() == null) {
            throw new IllegalStateException("Cannot enable quick buttons without adapter");
        }

        spinner.setEnabled(enabled);
        if(enabled) {
            spinner.setOnItemSelectedListener(itemSelectedListener);
        } else {
            spinner.setOnItemSelectedListener(null);
        }
    }

    @Override
    public void setRequired(boolean require) {
        // required status has no visible effect on this item
    }

    public void setOnItemSelectedListener(SpinnerSelectionListener listener) {
        // Nothing here clears this field, so once a non-null listener is set, any later call
        // throws. The spinner must also have an adapter and be disabled.
        if(itemSelectedListener != null) {
            throw new IllegalStateException("Cannot set " + SpinnerSelectionListener.class + " for view without deactivating previous one");
        }

        if(spinner.getAdapter() == null) {
            throw new IllegalStateException("Cannot set an item selected listener without an adapter for " + this.getClass().getName());
        }

        if(spinner.isEnabled()) {
            throw new IllegalStateException("Cannot set onItemSelectedListener when spinner is enabled");
        }

        itemSelectedListener = listener;
    }

    public void setSelectionFromAdapter(DiscreteSelectionListener callback) {
        // Positions are captured now, before posting, so the verifier can compare them with what
        // the spinner shows later; an adapter must already be set, or getDiscreteItemAdapter
        // returns null here.
        int selectedPosition = getDiscreteItemAdapter().getSelectedPosition();
        int count = getDiscreteItemAdapter().getCount();
        boolean selectedIsNone = selectedPosition == getDiscreteItemAdapter().getNonePosition();

        // The callback hears onSelectionStarted synchronously, while onSelectionApplied comes
        // later from the verifier.
        callback.onSelectionStarted(this);

        spinner.post(new SpinnerSelectionTask(this, selectedPosition, count, selectedIsNone, callback));
    }

}
