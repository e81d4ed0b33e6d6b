/*
 * RecyclerView holder that writes a title and an optional count into its TitledCountView.
 */
package com.brivitra.haiku.android.infrastructure.view;

import androidx.recyclerview.widget.RecyclerView;

public class TitledViewHolder extends RecyclerView.ViewHolder {
    final TitledCountView view;

    public TitledViewHolder(TitledCountView view) {
        super(view);
        this.view = view;
    }

    /**
     * The null count makes TitledCountView hide its count view.
     */
    public void bindTitle(CharSequence title) {
        bind(title, null);
    }

    public void bind(CharSequence title, Integer count) {
        view.setTitle(title);
        view.setCount(count);
    }
}
