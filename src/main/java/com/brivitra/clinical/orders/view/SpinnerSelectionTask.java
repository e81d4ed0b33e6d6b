/*
 * First posted step of applying an adapter selection. It holds the values captured by
 * setSelectionFromAdapter and sets the spinner to the captured position without animation and
 * without firing its listener. It then posts SpinnerSelectionVerifier to check the result on a
 * later pass.
 */
package com.brivitra.clinical.orders.view;

/**
 * Task for setting the spinner selection.
 */
class SpinnerSelectionTask implements Runnable {
    final SpinnerOrderItemView view;
    final int selectedPosition;
    final int count;
    final boolean selectedIsNone;
    final DiscreteSelectionListener callback;

    SpinnerSelectionTask(SpinnerOrderItemView view, int selectedPosition, int count, boolean selectedIsNone, DiscreteSelectionListener callback) {
        this.view = view;
        this.selectedPosition = selectedPosition;
        this.count = count;
        this.selectedIsNone = selectedIsNone;
        this.callback = callback;
    }

    @Override
    public void run() {
        view.spinner.setOnItemSelectedListener(null); // detach the listener while the selection is changed
        view.spinner.setSelection(selectedPosition, false);
        view.spinner.post(new SpinnerSelectionVerifier(this));
    }

}
