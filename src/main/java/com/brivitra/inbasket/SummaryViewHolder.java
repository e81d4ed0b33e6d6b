package com.brivitra.inbasket;

import android.content.Context;
import android.view.View;

import com.brivitra.haiku.android.infrastructure.view.SwipeViewHolder;
import com.brivitra.inbasket.model.InBasketMessage;

/**
 * A {@link SwipeViewHolder} implementation for In Basket Summaries.
 *
 * @param <MessageSummary> The type of {@link InBasketMessage} this viewholder can display.
 */
public abstract class SummaryViewHolder<MessageSummary extends InBasketMessage>
        extends SwipeViewHolder {

    protected final Context getContext() {
        return SummaryViewHolder.this.itemView.getContext();
    }


    public SummaryViewHolder(View itemView) {
        // The item view must contain both the content container and the swipe background ids.
        super(itemView, ViewIds.contentContainer, ViewIds.swipeBackground);

        View view = getPrimaryView().itemView;
        // The primary view always starts shown.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The same resource is applied to both the start and the end side.
     */
    public final void bindLayout(int layoutId) {
        getPrimaryView().setLeftText(layoutId);
        getPrimaryView().setRightText(layoutId);
    }

    public abstract void bind(MessageSummary item, MessageListAdapterSettings settings);

    public interface Factory<T extends InBasketMessage> {
        SummaryViewHolder<T> create(View itemView);
    }

}
