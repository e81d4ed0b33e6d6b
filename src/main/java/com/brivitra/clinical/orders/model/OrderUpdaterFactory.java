/*
 * Creates an OrderUpdater from an argument of type T, or an empty one.
 */
package com.brivitra.clinical.orders.model;

public interface OrderUpdaterFactory<T> {

    OrderUpdater makeUpdater(T argument);

    OrderUpdater makeEmptyUpdater();
}
