package com.brivitra.clinical.bpa.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.bpa.services.AcknowledgementReason;

import app.bpa.common.core.BpaLayouts;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter to provide reasons of acknowledgement of advisories
 */
public final class AcknowledgementReasonAdapter extends RecyclerView.Adapter<ReasonViewHolder> {

    /**
     * Interface to notify observers when the selection of an acknowledgement reason has changed
     */
    public interface OnReasonSelectedListener {

        /**
         * Notify the previously registered delegate that a reason's selection has changed
         * @param reason reason whose selection changed
         */
        void onReasonSelected(final AcknowledgementReason reason);
    }

    /**
     * Kept as passed, not copied. Selection flags set here show in the caller's list, and size
     * changes need a notify call.
     */
    private final List<AcknowledgementReason> items;
    private final WeakReference<OnReasonSelectedListener> delegate;
    private final Context context;

    /**
     * Constructor
     *
     * @param items items to display in Adapter
     * @param delegate delegate to notify selections
     * @param context context of the parent view
     */
    public AcknowledgementReasonAdapter(
            final List<AcknowledgementReason> items,
            final WeakReference<OnReasonSelectedListener> delegate,
            final Context context) {
        this.items = items;
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final WeakReference<OnReasonSelectedListener> getDelegate() {
        return this.delegate;
    }

    @Override
    public void onBindViewHolder(final ReasonViewHolder holder, final int position) {
        final AcknowledgementReason item = this.items.get(position);

        holder.getButton().setText(item.getDisplayText());
        TooltipCompat.setTooltipText(holder.getButton(), item.getDisplayText());
        // The row's state is taken from the item on every bind, so a recycled holder never keeps
        // the previous item's selection.
        holder.getButton().setSelected(item.getSelected());

        // The lambda captures the bound item rather than the position, and each bind replaces the
        // listener. The button itself changes only on a later bind.
        holder.getButton().setOnClickListener(view -> {
            item.setSelected(!item.getSelected());

            // If the delegate was collected, the toggle still stands but nobody is notified.
            final OnReasonSelectedListener delegate = this.getDelegate().get();
            if (delegate != null) {
                delegate.onReasonSelected(item);
            }
        });
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Parent only supplies
        // layout params.
        return new ReasonViewHolder(LayoutInflater.from(this.context).inflate(BpaLayouts.reasonItem, parent, false));
    }
}
