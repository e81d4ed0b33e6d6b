/*
 * A stateless singleton function that builds an OrderViewHolder around an inflated cell view;
 * ReviewSectionType.Order keeps the shared INSTANCE and calls it whenever an order cell is
 * created.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OrderViewHolderFactory extends Lambda<OrderViewHolder> implements Function1<View, OrderViewHolder>
{
    public static final OrderViewHolderFactory INSTANCE;

    // Creates the view holder for an inflated view
    @Override
    public final OrderViewHolder invoke(View it)
    {
        return new OrderViewHolder(it);
    }

    OrderViewHolderFactory()
    {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes exactly one argument, the
        // view.
        super(1);
    }

    static
    {
        OrderViewHolderFactory orderViewHolderFactory;
        orderViewHolderFactory = new OrderViewHolderFactory();
        INSTANCE = orderViewHolderFactory;
    }
}
