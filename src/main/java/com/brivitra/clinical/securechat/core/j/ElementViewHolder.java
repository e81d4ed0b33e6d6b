/*
 * Holds a RecyclerView row view together with the item last bound to it; bind stores the item and
 * then calls the onBindItem hook, which subclasses override to fill the view.
 */
package com.brivitra.clinical.securechat.core.j;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ElementViewHolder<ElementType> extends RecyclerView.ViewHolder {
    private View itemView;
    private ElementType item;

    public ElementViewHolder(View view) {
        super(view);
        itemView = view;
    }

    /**
     * Final, so the stored item always matches what onBindItem received.
     */
    public final void bind(ElementType item) {
        this.item = item;
        this.onBindItem(item);
    }

    protected void onBindItem(ElementType item) {
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    public final ElementType getItem() {
        return item;
    }

    public final View getItemView() {
        return itemView;
    }

}
