/*
 * Supplies, for each comparable section key, a title and the SwipeActions for a cart item.
 */
package com.brivitra.haiku.android.cart;

public interface SwipeSectionProvider<Section extends Comparable<Section>>
{
    String titleFor(Section section);
    SwipeActions viewFor(final Section section,final FileableCartItem fileableCartItem);
    void attachAdapter(FileableCartItem item);
}
