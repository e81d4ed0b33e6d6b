/*
 * Pairs each review cell type with its layout and view holder factory. Companion.createViewHolder
 * turns a type ordinal back into a constant, inflates that constant's layout, and passes the view
 * to its factory.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

/**
 * Cell types of the review list, each with its layout and the factory for its view holder.
 */
public enum ReviewSectionType
{
    /**
     * Ordinals act as view types (Order 0, Details 1, Header 2), so reordering the constants
     * changes which layout a type number inflates.
     */
    Order(R.layout.order_cell, OrderViewHolderFactory.INSTANCE),
    Details(R.layout.details_cell, DetailsViewHolderFactory.INSTANCE),
    Header(R.layout.header_cell, HeaderViewHolderFactory.INSTANCE);

    public final static Companion Companion = new Companion();

    private final int layoutRes;
    private final Function1<View, BaseViewHolder<?>> initializeViewHolder;

    ReviewSectionType(int layoutRes, Function1<? super View, ? extends BaseViewHolder<?>> initializeViewHolder)
    {
        this.layoutRes = layoutRes;
        // The cast drops the wildcards so that invoke can be called with a plain View and return a
        // BaseViewHolder.
        this.initializeViewHolder = (Function1<View, BaseViewHolder<?>>) initializeViewHolder;
    }

    public static final class Companion
    {
        private Companion()
        {
        }

        // Inflate our view holder
        private static BaseViewHolder<?> inflateViewHolder(@NotNull ReviewSectionType type, @NotNull LayoutInflater layoutInflater, ViewGroup parent)
        {
            // Passing the parent gives the view its layout params, and false leaves attaching it
            // to the list.
            View view = layoutInflater.inflate(type.layoutRes, parent, false);
            return type.initializeViewHolder.invoke(view);
        }

        @NotNull
        public static BaseViewHolder<?> createViewHolder(int typeOrdinal, @NotNull LayoutInflater layoutInflater, ViewGroup parent)
        {
            // An ordinal outside 0 to 2 makes the array lookup throw
            // ArrayIndexOutOfBoundsException.
            return inflateViewHolder(ReviewSectionType.values()[typeOrdinal], layoutInflater, parent);
        }
    }
}
