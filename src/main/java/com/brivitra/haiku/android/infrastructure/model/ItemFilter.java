/*
 * Declares a one-method predicate that decides whether an item is accepted.
 */
package com.brivitra.haiku.android.infrastructure.model;

public interface ItemFilter<ItemType>
{
    boolean accept(ItemType item);
}
