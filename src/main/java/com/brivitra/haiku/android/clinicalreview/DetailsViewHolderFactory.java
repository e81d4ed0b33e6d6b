/*
 * A stateless singleton function that builds a DetailsViewHolder around an inflated cell view;
 * ReviewSectionType.Details keeps the shared INSTANCE and calls it whenever a details cell is
 * created.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DetailsViewHolderFactory extends Lambda<DetailsViewHolder> implements Function1<View, DetailsViewHolder>
{
    public static final DetailsViewHolderFactory INSTANCE;

    // Creates the view holder for an inflated view
    @Override
    public final DetailsViewHolder invoke(View it)
    {
        return new DetailsViewHolder(it);
    }

    DetailsViewHolderFactory()
    {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes exactly one argument, the
        // view.
        super(1);
    }

    static
    {
        DetailsViewHolderFactory detailsViewHolderFactory;
        detailsViewHolderFactory = new DetailsViewHolderFactory();
        INSTANCE = detailsViewHolderFactory;
    }
}
