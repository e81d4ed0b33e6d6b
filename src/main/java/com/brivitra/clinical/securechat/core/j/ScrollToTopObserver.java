/*
 * Keeps a linear list at its top: when rows are inserted while position 0 is fully visible, it
 * scrolls back to position 0 so that rows inserted there come into view.
 */
package com.brivitra.clinical.securechat.core.j;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
    LinearLayoutManager layoutManager;

    public ScrollToTopObserver(LinearLayoutManager manager) {
        layoutManager = manager;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            layoutManager.scrollToPosition(0);
        }
    }
}
