/*
 * Contract for rows whose value comes from an ItemSpinnerAdapter: callers install an adapter and
 * ask for the adapter's selected position to be applied, then hear the outcome through a
 * DiscreteSelectionListener after the view has applied it.
 */
package com.brivitra.clinical.orders.view;

import android.view.View;

import com.brivitra.clinical.orders.composer.ItemSpinnerAdapter;
import com.brivitra.clinical.orders.composer.SpinnerSelectionListener;

/**
 * An item whose value is picked from an ItemSpinnerAdapter. Selection results reach the
 * DiscreteSelectionListener asynchronously.
 */
public interface DiscreteItemView extends OrderItemView {
    void selectAdapterItem(DiscreteSelectionListener callback);

    void setAdapterAndSelect(ItemSpinnerAdapter adapter, DiscreteSelectionListener callback);

    void selectOtherItem();

    <T> ItemSpinnerAdapter<T> getDiscreteItemAdapter();

    void setDiscreteItemOnLongClickListener(View.OnLongClickListener listener);

    void setDiscreteItemOnTouchListener(View.OnTouchListener listener);

    void setOnItemSelectedListener(SpinnerSelectionListener listener);

    void setSelectionFromAdapter(DiscreteSelectionListener callback);
}
