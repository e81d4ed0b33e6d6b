/*
 * Supplies the layout and the holder for each view type; every item has view type 0 unless
 * getItemViewType is overridden.
 */
package com.brivitra.clinical.securechat.core.j;

import android.view.View;

public abstract class ViewFactory<ElementType> {

    public abstract ElementViewHolder<ElementType> createViewHolder(View hookView, int viewType);

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract int getLayoutResId(int viewType);
}
