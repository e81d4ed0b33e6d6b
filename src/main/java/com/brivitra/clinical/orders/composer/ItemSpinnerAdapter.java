/*
 * Spinner adapter contract for one order item type. It adds item and selection operations to
 * SpinnerAdapter, plus the none and other positions.
 */
package com.brivitra.clinical.orders.composer;

import android.widget.SpinnerAdapter;

import com.brivitra.clinical.orders.model.OCItemType;

public interface ItemSpinnerAdapter<T> extends SpinnerAdapter {
    void add(final T item);
    int getOtherPosition();
    boolean contains(final T item);
    int getNonePosition();
    void selectItem(final T item);
    OCItemType getType();
    void insertItem(final T item);
    void clearItems();
    boolean isImageVisible();
    int getSelectedPosition();
    void reset();
}
