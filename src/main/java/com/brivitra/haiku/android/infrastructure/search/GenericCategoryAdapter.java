/*
 * Binds a category row after the base binding. It sets the title from the category's searchable
 * title and hides the subtitle view when the layout has one. A null item keeps only the base
 * binding.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.content.Context;
import android.view.View;

import com.brivitra.core.GenericCategory;

import java.util.List;

public class GenericCategoryAdapter extends SearchAdapter<GenericCategory> {

    public GenericCategoryAdapter(Context context, List<GenericCategory> items, SearchAdapter.OnItemClickListener<GenericCategory> listener, boolean usesSelected, GenericCategory selected, boolean usesSubtitle) {
        super(context, items, listener, usesSelected, selected, usesSubtitle);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, GenericCategory item, int position) {
        super.bindItem(holder, item, position);
        if (item == null) {
            return;
        }

        holder.titleView.setText(item.getSearchableItemTitle());
        if (holder.subtitleView != null) {
            holder.subtitleView.setVisibility(View.GONE);
        }
    }
}
