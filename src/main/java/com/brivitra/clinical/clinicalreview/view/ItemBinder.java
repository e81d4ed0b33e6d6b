/*
 * Contract for filling a view from one item together with its section.
 */
package com.brivitra.clinical.clinicalreview.view;

public interface ItemBinder<Section, Item> {
    void bind(final Section section, final Item item);
}
