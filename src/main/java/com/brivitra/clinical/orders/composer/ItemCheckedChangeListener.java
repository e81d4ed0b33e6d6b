package com.brivitra.clinical.orders.composer;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.brivitra.clinical.orders.model.OCItemType;

/**
 * A convenient check-listener impl that forwards a call on ComposerCallbacks when triggered.
 */
public final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  @NonNull
  private final OCItemType itemType;

  @NonNull
  private final ComposerCallbacks callback;

  /**
   * @param _type The {@link OCItemType} passed to the {@link ComposerCallbacks}
   * @param _callback The {@link ComposerCallbacks} that will be notified when the check changes
   */
  public ItemCheckedChangeListener(@NonNull final OCItemType _type, @NonNull final ComposerCallbacks _callback) {
    this.itemType = _type;
    this.callback = _callback;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
    // The enabled state changes before the updater built from isChecked is applied. Android also
    // calls this listener when setChecked is called in code, so programmatic changes reach the
    // order too.
    this.callback.onItemToggled(this.itemType, isChecked);
    this.callback.applyUpdate(this.itemType.getUpdaterFactory().makeUpdater(isChecked), this.itemType);
  }
}
