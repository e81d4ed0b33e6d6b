/*
 * Binds record rows, choosing the layout from useSubtitle and whether the item has a subtitle.
 * With useSubtitle, an empty subtitle shows the title alone; otherwise title and subtitle both
 * appear. Without useSubtitle and with an empty subtitle, the ID becomes the subtitle, or is
 * hidden when also empty. A non-empty subtitle puts the ID in brackets after the title.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivitra.core.Record;

import java.util.List;

public class RecordSearchAdapter<T extends Record> extends SearchAdapter<T> {

    /**
     * Set only by the constructor and read on every bind.
     */
    private boolean useSubtitle;

    public RecordSearchAdapter(Context context, List<T> items, SearchAdapter.OnItemClickListener<T> listener, boolean usesSubtitle, boolean usesSelected, T selected, boolean isMultiSelect) {
        // usesSubtitle stays in this class; isMultiSelect fills the base class's last argument.
        super(context, items, listener, usesSelected, selected, isMultiSelect);
        this.useSubtitle = usesSubtitle;
    }

    @Override
    protected void bindItem(SearchAdapter<T>.ItemViewHolder holder, T item, int position) {
        super.bindItem(holder, item, position);
        // A null item keeps only the base binding.
        if (item == null) {
            return;
        }

        if (useSubtitle && TextUtils.isEmpty(item.getSearchableItemSubtitle())) {
            holder.titleView.setText(item.getSearchableItemTitle());
            if (holder.subtitleView != null) {
                holder.subtitleView.setVisibility(View.GONE);
            }
        } else if (useSubtitle && !TextUtils.isEmpty(item.getSearchableItemSubtitle())) {
            holder.titleView.setText(item.getSearchableItemTitle());
            if (holder.subtitleView != null) {
                holder.subtitleView.setText(item.getSearchableItemSubtitle());
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        } else if (!useSubtitle && TextUtils.isEmpty(item.getSearchableItemSubtitle())) {
            holder.titleView.setText(item.getSearchableItemTitle());
            if (holder.subtitleView != null) {
                // If the item has no ID, hide the subtitle.
                if (TextUtils.isEmpty(item.getSearchableItemID())) {
                    holder.subtitleView.setVisibility(View.GONE);
                } else {
                    holder.subtitleView.setText(item.getSearchableItemID());
                    holder.subtitleView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Example: title "Alpha", ID "42" and subtitle "North" show "Alpha [42]" above
            // "North".
            String titleAndId = item.getSearchableItemTitle() + " [" + item.getSearchableItemID() + "]";
            holder.titleView.setText(titleAndId);
            if (holder.subtitleView != null) {
                holder.subtitleView.setText(item.getSearchableItemSubtitle());
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
