package com.brivitra.clinical.orders.view;

/**
 * Follows a discrete item view while it applies its adapter's selection: started when the
 * selection is posted, applied once the spinner shows it.
 */
public interface DiscreteSelectionListener {
    void onSelectionStarted(DiscreteItemView view);

    void onSelectionApplied(DiscreteItemView view, Object data);
}
