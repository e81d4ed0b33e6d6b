/*
 * Lays out one view per item in a vertical LinearLayout, with an optional header view before an
 * item, and reports once the item views that can report rendering have finished. setItems sets a
 * pending count to the number of items. It hooks each RenderNotifier item view so that its
 * callback decrements the count, and at zero the registered listener is told. A generation number
 * captured per batch lets clearItems ignore callbacks still arriving from views of a replaced
 * batch.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A view to display any list of items. Responsible for creating views for them
 * @param <X> the item type
 */
public abstract class ItemListView<X> extends LinearLayout implements RenderNotifier {
    /**
     * Items of the current batch not yet reported as rendered; only callbacks from RenderNotifier
     * item views decrement it.
     */
    private int pendingCount;
    /** Bumped by clearItems so callbacks from views of an earlier batch are ignored. */
    private int generation;
    private ItemSelectionListener renderListener;

    protected ItemListView(Context context) {
        super(context);
        init();
    }

    protected ItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOrientation(VERTICAL);
    }

    @Override
    public final void setOnRenderFinishedListener(ItemSelectionListener listener) {
        this.renderListener = listener;
    }

    protected void notifyRenderFinished() {
        if (this.renderListener != null) {
            this.renderListener.onItemSelected(this);
        }
    }

    public final boolean isRendering() {
        return pendingCount > 0;
    }

    public void setItems(List<X> items) {
        // A new batch may not start while the previous one is still counting down; clearItems
        // discards that one first.
        if (isRendering()) {
            throw new IllegalStateException("Cannot set alerts while alerts are rendering: " + pendingCount + " alerts are still rendering");
        }

        pendingCount = items.size();

        if (getChildCount() > 0) {
            removeAllViews();
        }

        // An empty list finishes at once, before the subclass hooks run.
        if (pendingCount == 0) {
            notifyRenderFinished();
        }

        onBeforeItemsSet();
        // Captured per batch so the callback below can compare it with the live generation.
        final int batch = generation;
        for (X item : items) {
            if (isHeaderNeeded(item)) {
                addView(createHeader(item));
            }

            View view = createItemView(item);

            if (view instanceof RenderNotifier) {
                ((RenderNotifier) view).setOnRenderFinishedListener(new ItemSelectionListener() {
                    @Override
                    public void onItemSelected(RenderNotifier renderedObject) {
                        if (batch == generation) {
                            onItemRendered();
                        }
                    }
                });
            }

            addView(view);
        }
        onAfterItemsSet();
    }

    private void onItemRendered() {
        pendingCount--;
        if (pendingCount == 0) {
            notifyRenderFinished();
        }
    }

    @SuppressWarnings("UnusedParameters")
    protected abstract boolean isHeaderNeeded(X item);

    @SuppressWarnings("UnusedParameters")
    protected abstract View createHeader(X item);

    @SuppressWarnings("UnusedParameters")
    protected abstract View createItemView(X item);

    protected abstract void onBeforeItemsSet();

    protected abstract void onAfterItemsSet();

    public void clearItems() {
        // Resets the count, so isRendering turns false and setItems can be called again.
        generation++;
        pendingCount = 0;
        removeAllViews();
    }
}
