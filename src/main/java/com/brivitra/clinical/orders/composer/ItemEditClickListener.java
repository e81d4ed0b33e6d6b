package com.brivitra.clinical.orders.composer;

import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.clinical.orders.model.OCItemType;

/**
 * Simple click-listener implementation that forwards a call on ComposerCallbacks when triggered.
 */
public final class ItemEditClickListener implements View.OnClickListener {
  @NonNull
  private final OCItemType itemType;

  @NonNull
  private final ComposerCallbacks callback;

  /**
   * @param _itemType The {@link OCItemType} passed to the {@link ComposerCallbacks}
   * @param _callback The {@link ComposerCallbacks} that will be notified when the button is
   * clicked.
   */
  public ItemEditClickListener(@NonNull final OCItemType _itemType, @NonNull final ComposerCallbacks _callback) {
    this.itemType = _itemType;
    this.callback = _callback;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(final View view) {
    // Any click reports this item through onRecordSelectRequested. The view argument is ignored, so the
    // listener is tied to the item, not to the clicked view.
    this.callback.onRecordSelectRequested(this.itemType);
  }
}
