package com.brivitra.clinical.orders.composer;

import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.clinical.orders.model.OCItemType;

/**
 * Simple click-listener implementation that forwards a call on ComposerCallbacks when triggered.
 */
public final class ItemCallbackClickListener implements View.OnClickListener {
  @NonNull
  private final ComposerCallbacks callback;

  @NonNull
  private final OCItemType itemType;

  /**
   * @param _callback The {@link ComposerCallbacks} that will be notified when the button is
   * clicked.
   * @param _itemType The {@link OCItemType} passed to the {@link ComposerCallbacks}
   */
  public ItemCallbackClickListener(@NonNull final ComposerCallbacks _callback, @NonNull final OCItemType _itemType) {
    this.callback = _callback;
    this.itemType = _itemType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(final View view) {
    // Any click reports this item through onDateEditRequested. The view argument is ignored, so the
    // listener is tied to the item, not to the clicked view.
    this.callback.onDateEditRequested(this.itemType);
  }
}
