package com.brivitra.clinical.clinicalreview.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Factory interface to instantiate ViewHolders.
 * @param <VH> The ViewHolder type to create.
 */
@FunctionalInterface
public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {
    /**
     * Creates a new ViewHolder instance.
     * @param view View to find sub-views of this holder.
     * @return New ViewHolder instance.
     */
    VH create(View view);
}
