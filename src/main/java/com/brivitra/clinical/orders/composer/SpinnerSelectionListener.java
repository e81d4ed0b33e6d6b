/*
 * Turns a spinner selection into an order change. Picking the adapter's other position asks the
 * callbacks for custom input. Picking a real item marks it selected in the adapter and applies an
 * updater built from its value.
 */
package com.brivitra.clinical.orders.composer;

import android.view.View;
import android.widget.AdapterView;

import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.model.OCItemType;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
  private OCItemType itemType;
  private ComposerCallbacks callback;

  public SpinnerSelectionListener(OCItemType itemType, ComposerCallbacks callback) {
    this.itemType = itemType;
    this.callback = callback;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Checked first, so a wrong adapter fails with a message that names both types, not with a
    // bare cast error below.
    if (!(parent.getAdapter() instanceof ItemSpinnerAdapter)) {
      throw new ClassCastException("Spinner adapter for " + SpinnerSelectionListener.class.getName() + " must implement " + ItemSpinnerAdapter.class.getName());
    }

    // While the interface is locked, any selection event throws instead of being ignored.
    if (this.callback.isInterfaceLocked()) {
      // selection changes are not allowed while the interface is locked
      throw new IllegalStateException("Cannot change item selection when interface is locked");
    }

    ItemSpinnerAdapter adapter = (ItemSpinnerAdapter)parent.getAdapter();
    // At the other position this may be null, which is allowed because that branch never reads the
    // item.
    ValueWrapper item = (ValueWrapper)parent.getItemAtPosition(position);
    if (position == adapter.getOtherPosition()) {
      this.callback.onCustomInputRequested(this.itemType);
    } else {
      // For a real position a null item means the index was out of range, so it throws.
      if (item == null) {
        throw new IllegalArgumentException("Invalid item index selected for " + itemType + ": " + position);
      }

      adapter.selectItem(item);
      // The adapter's selection changes before the update is applied, so the spinner state already
      // matches when applyUpdate runs.
      this.callback.applyUpdate(this.itemType.getUpdaterFactory().makeUpdater(item.getValue()), this.itemType);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
