/*
 * A stateless singleton function that builds a HeaderViewHolder around an inflated cell view;
 * ReviewSectionType.Header keeps the shared INSTANCE and calls it whenever a header cell is
 * created.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HeaderViewHolderFactory extends Lambda<HeaderViewHolder> implements Function1<View, HeaderViewHolder>
{
    public static final HeaderViewHolderFactory INSTANCE;

    // Creates the view holder for an inflated view
    @Override
    public final HeaderViewHolder invoke(View it)
    {
        return new HeaderViewHolder(it);
    }

    HeaderViewHolderFactory()
    {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes exactly one argument, the
        // view.
        super(1);
    }

    static
    {
        HeaderViewHolderFactory headerViewHolderFactory;
        headerViewHolderFactory = new HeaderViewHolderFactory();
        INSTANCE = headerViewHolderFactory;
    }
}
