package com.brivitra.haiku.android.clinicalreview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.clinicalreview.ClinicalReviewAdapter.ItemActionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for clinical review recycler view items.
 */
public abstract class BaseViewHolder<ViewModelType extends CheckableViewModel> extends RecyclerView.ViewHolder {

    /**
     * Null until setListener is called. Subclasses must allow for that.
     */
    private ItemActionListener listener;

    /**
     * Default constructor for the view holder.
     *
     * @param view  The view which holds the data for the {@link RecyclerView}.
     */
    public BaseViewHolder(@NotNull View view) {
        super(view);
        // The check runs after super() because Java requires the super call to come first.
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * Binds the provided {@link ViewModelType} to the view.
     */
    public abstract void bind(ViewModelType viewModel);

    public final ItemActionListener getListener() {
        return listener;
    }

    public final void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
