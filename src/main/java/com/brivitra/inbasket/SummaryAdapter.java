/*
 * A base RecyclerView adapter for in-basket message summaries. Each row is a shared summary cell
 * layout, and a subclass-chosen layout is inflated into that cell's content container. The
 * subclass also supplies the view holder factory, the tooltip background text and the
 * accessibility description. Binding hands each item and the current adapter settings to the
 * holder, then sets the row's layout text, click handler, content description and tooltip. Clicks
 * go to an optional Listener with the message id and membership, and updateSettings replaces the
 * settings used for later binds.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.model.InBasketMessage;

import java.util.List;

/**
 * Displays an adapter list of {@link InBasketMessage} items.
 *
 * @param <MessageSummary> The type of {@link InBasketMessage} this adapter can display.
 */
public abstract class SummaryAdapter<MessageSummary extends InBasketMessage>
        extends RecyclerView.Adapter<SummaryViewHolder<MessageSummary>> {

    private Listener listener;
    /**
     * Held by reference rather than copied, so callers that change the list must notify the
     * adapter themselves.
     */
    protected final List<MessageSummary> items;
    private MessageListAdapterSettings settings;

    protected SummaryAdapter(final EpicSettings epicSettings, final List<MessageSummary> items,
                             final boolean todoTemplateEnabled, final boolean mtdEnabled,
                             final boolean pvmEnabled) {
        updateSettings(epicSettings, todoTemplateEnabled, mtdEnabled, pvmEnabled);
        this.settings = new MessageListAdapterSettings(epicSettings, todoTemplateEnabled, mtdEnabled, pvmEnabled);
        this.items = items;
    }

    protected abstract SummaryViewHolder.Factory<MessageSummary> createViewHolderFactory();

    protected abstract int getItemLayout(int viewType);

    protected abstract TooltipStringBuilder createBackground(Context context, MessageSummary item, MessageListAdapterSettings mlSettings);

    protected abstract String getDescription(Context context, MessageSummary item, MessageListAdapterSettings mlSettings);

    private void onItemClicked(final InBasketMessage item, final View view) {
        if (listener != null) {
            // When no listener is set, clicks do nothing.
            listener.onItemSelected(item.getMessageID(), item.getMembership());
        }
    }

    public boolean isAtEnd(LinearLayoutManager layoutManager) {
        return layoutManager.findLastCompletelyVisibleItemPosition() >= items.size();
    }

    @Override
    public void onBindViewHolder(final SummaryViewHolder<MessageSummary> holder,
                                 final int position) {
        // The item is typed as InBasketMessage, so bind is reached through a raw SummaryViewHolder
        // cast and the subclass hooks through an unchecked MessageSummary cast. Both casts hold
        // because items is a List<MessageSummary>.
        final InBasketMessage item = items.get(position);

        ((SummaryViewHolder) holder).bind(item, settings);

        holder.bindLayout(StringIds.patientBackground);
        // The lambda captures the item bound at this position; rebinding the holder for another
        // position replaces the listener.
        holder.itemView.setOnClickListener(view -> onItemClicked(item, view));

        // The tooltip and content description are recomputed from the current settings on every
        // bind, so an updateSettings call takes effect on the next bind.
        final TooltipStringBuilder background = createBackground(holder.itemView.getContext(), (MessageSummary) item, settings);

        holder.itemView.setContentDescription(getDescription(holder.itemView.getContext(), (MessageSummary) item, settings));
        AccessibilityUtils.setTooltip(holder.itemView, background);
    }

    @Override
    public final SummaryViewHolder<MessageSummary> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type shares the outer summary cell; only the content inflated into its
        // container depends on viewType, and the holder factory receives the outer view.
        final View view = inflater.inflate(LayoutIds.summaryCellLayout, parent, false);
        final ViewGroup contentContainer = view.findViewById(ViewIds.contentContainer);

        // attachToRoot is true, so the item layout becomes a child of the content container.
        inflater.inflate(getItemLayout(viewType), contentContainer, true);

        return createViewHolderFactory().create(view);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void updateSettings(final EpicSettings epicSettings, final boolean todoTemplateEnabled,
                               final boolean mtdEnabled, final boolean pvmEnabled) {
        // Replaces the settings used by later binds; rows that are already bound keep their old
        // output until the adapter is notified.
        this.settings = new MessageListAdapterSettings(epicSettings, todoTemplateEnabled, mtdEnabled, pvmEnabled);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, so an item that moves to another position gets a new id.
        return position;
    }

    public interface Listener {
        void onItemSelected(String messageId, String membership);
    }

}
