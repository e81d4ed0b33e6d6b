/*
 * Second posted step: checks the adapter size and spinner position against those captured by
 * SpinnerSelectionTask and throws IllegalStateException on a mismatch; otherwise it restores the
 * listener, shows the spinner and reports the selected item.
 */
package com.brivitra.clinical.orders.view;

import android.view.View;

/**
 * Task for checking the results of SpinnerSelectionTask.
 */
class SpinnerSelectionVerifier implements Runnable {
    final SpinnerSelectionTask task;

    SpinnerSelectionVerifier(SpinnerSelectionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // ensure the count is still the same and the selection is still the one we expect
        if (task.view.getDiscreteItemAdapter().getCount() != task.count) {
            throw new IllegalStateException("Adapter changed size while setting selection: expected " + task.count + " items, got "
                    + task.view.getDiscreteItemAdapter().getCount() + " items");
        } else if ((task.view.spinner.getSelectedItemPosition() != task.selectedPosition) && !(task.selectedIsNone && task.view.spinner.getSelectedItemPosition() == -1)) {
            throw new IllegalStateException("Spinner selection was modified while setting selection from adapter: expected "
                    + task.selectedPosition + ", got " + task.view.spinner.getSelectedItemPosition()
                    + " for " + task.view.getDiscreteItemAdapter().getType().toString());
        } else {
            // Reached only when the size matches and the position either matches or is -1 while
            // the none position was expected; for example, none at 0 with the spinner reporting -1
            // passes. The stored listener is reattached before the callback is told.
            task.view.spinner.setOnItemSelectedListener(task.view.itemSelectedListener);
            task.view.spinner.setVisibility(View.VISIBLE);
            task.callback.onSelectionApplied(task.view, task.view.spinner.getSelectedItem());
        }
    }
}
