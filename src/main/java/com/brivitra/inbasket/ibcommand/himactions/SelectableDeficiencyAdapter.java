/*
 * Extends the deficiency order list with two checkboxes per group, one for cosigning with
 * attestation and one without. Selections live in two SparseBooleanArrays keyed by adapter
 * position. The constructor takes these arrays from the caller and the getters return the same
 * arrays. onBindViewHolder binds the group through the base adapter and then runs bindCheckboxes.
 * bindCheckboxes shows a box only when its command exists and the whole group qualifies, restores
 * its checked state, and installs click handlers that keep the two choices exclusive and report
 * each change to the SelectionListener.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.EpicSettings;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.OrderGroup;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import java.util.ArrayList;

/**
 * A {@code RecyclerView} adapter that binds {@link DeficiencyOrder} items to the layouts that display them
 */
public class SelectableDeficiencyAdapter extends DeficiencyOrderAdapter {
    /**
     * A listening contact that is notified of a change in a checkbox selection.
     */
    public interface SelectionListener {
        /**
         * Notifies its receiver of a change in state for a potentially highlighted item.
         *
         * @param deficiencyOrderGroup The order group that is highlighted
         */
        void onWithoutAttestationChanged(OrderGroup deficiencyOrderGroup, boolean checked);
        /**
         * Notifies its receiver of a change in state for a potentially highlighted item.
         *
         * @param deficiencyOrderGroup The order group that is highlighted
         */
        void onWithAttestationChanged(OrderGroup deficiencyOrderGroup, boolean checked);
    }

    /**
     * A position is selected only when its key maps to true; unchecking deletes the key rather
     * than storing false, and a missing key reads as false.
     */
    private SparseBooleanArray withoutAttestationChecked;
    private SparseBooleanArray withAttestationChecked;
    /**
     * A null command hides the matching checkbox on every row.
     */
    private IBCommand withoutAttestationCommand;
    private IBCommand withAttestationCommand;
    private SelectionListener selectionListener;


    /**
     * The with-attestation selections and command come before their without-attestation
     * counterparts, the reverse of the field order; the arrays are stored as given, not copied.
     */
    SelectableDeficiencyAdapter(Context context, ArrayList<OrderGroup> items,
                                 String validReportToken, EpicSettings settings, int itemLayoutId,
                                 SparseBooleanArray prevWithAttSelections, SparseBooleanArray prevWithoutAttSelections,
                                 IBCommand withAttestation, IBCommand withoutAttestation, SelectionListener selectionListener)
    {
        super(context, items, validReportToken, settings, itemLayoutId);
        this.withoutAttestationChecked = prevWithoutAttSelections;
        this.withAttestationChecked = prevWithAttSelections;
        this.withoutAttestationCommand = withoutAttestation;
        this.withAttestationCommand = withAttestation;
        this.selectionListener = selectionListener;
    }

    /**
     * The click handlers capture position, which stays valid because the item list never changes
     * after construction.
     */
    private void bindCheckboxes(final CheckableViewHolder holder, final OrderGroup group, final int position)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (group.getOrders().length > 1)
        {
            lp.gravity = 48; // When the group has several orders, align to the top
        }
        else
        {
            lp.gravity = 16; // Otherwise when only a single order, center vertically on it
        }

        holder.withAttestationBox.setLayoutParams(lp);
        holder.withoutAttestationBox.setLayoutParams(lp);

        // Holders are recycled, so both the visible and the gone branches are needed to reset a
        // box left over from an earlier group.
        if (withAttestationCommand != null &&
            DeficiencyOrderGrouping.allCanBeSigned(group))
        {
            holder.withAttestationBox.setVisibility(View.VISIBLE);
            holder.withAttestationBox.setChecked(withAttestationChecked.get(position));
        }
        else
        {
            holder.withAttestationBox.setVisibility(View.GONE);
        }

        if (withoutAttestationCommand != null &&
            DeficiencyOrderGrouping.allCanBeDeclined(group))
        {
            holder.withoutAttestationBox.setVisibility(View.VISIBLE);
            holder.withoutAttestationBox.setChecked(withoutAttestationChecked.get(position));
        }
        else
        {
            holder.withoutAttestationBox.setVisibility(View.GONE);
        }

        // A CheckBox flips its state before its click listener runs, so isChecked here is the new
        // state. Checking this box clears the without-attestation choice at the same position and
        // reports false for it before reporting true for this box. For example, a row with only
        // without-attestation set ends with only with-attestation set, after two listener calls.
        holder.withAttestationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.withAttestationBox.isChecked())
                {
                    withAttestationChecked.put(position, true);
                    if (withoutAttestationChecked.get(position))
                    {
                        withoutAttestationChecked.delete(position);
                        holder.withoutAttestationBox.setChecked(false);
                        selectionListener.onWithoutAttestationChanged(group, false);
                    }
                    selectionListener.onWithAttestationChanged(group, true);
                }
                else
                {
                    // Unchecking always reports false to the listener, even when the array had no
                    // entry.
                    if (withAttestationChecked.get(position))
                    {
                        withAttestationChecked.delete(position);
                    }
                    selectionListener.onWithAttestationChanged(group, false);
                }

                // The rebind re-reads both arrays, so both boxes show the stored state.
                notifyItemChanged(position);
            }
        });

        // Mirrors the handler above with the two choices swapped.
        holder.withoutAttestationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.withoutAttestationBox.isChecked())
                {
                    withoutAttestationChecked.put(position, true);
                    if (withAttestationChecked.get(position))
                    {
                        withAttestationChecked.delete(position);
                        holder.withAttestationBox.setChecked(false);
                        selectionListener.onWithAttestationChanged(group, false);
                    }
                    selectionListener.onWithoutAttestationChanged(group, true);
                }
                else
                {
                    if (withoutAttestationChecked.get(position))
                    {
                        withoutAttestationChecked.delete(position);
                    }
                    selectionListener.onWithoutAttestationChanged(group, false);
                }

                notifyItemChanged(position);
            }
        });
    }

    /**
     * Returns the live array, not a copy, so later clicks keep changing what the caller holds.
     */
    SparseBooleanArray getWithoutAttestationSelections()
    {
        return withoutAttestationChecked;
    }

    SparseBooleanArray getWithAttestationSelections()
    {
        return withAttestationChecked;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        AdapterItem item = items.get(position);
        switch (item.type)
        {
            case Order:
            {
                // The cast relies on the onCreateViewHolder override below always creating a
                // CheckableViewHolder.
                CheckableViewHolder checkableHolder = (CheckableViewHolder) holder;
                bindGroup(checkableHolder, item.group);
                bindCheckboxes(checkableHolder, item.group, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch(ItemType.values()[viewType])
        {
            case Order:
            {
                View cell = LayoutInflater.from(parent.getContext())
                        .inflate(itemLayoutId, parent, false);
                return new CheckableViewHolder(cell);
            }

            default:
                throw new IllegalStateException("All cells must have a type");
        }
    }

    /**
     * Both checkbox ids must be in the same cell layout as the order container.
     */
    protected static class CheckableViewHolder extends GroupViewHolder
    {
        private final CheckBox withAttestationBox;
        private final CheckBox withoutAttestationBox;

        CheckableViewHolder(View itemView)
        {
            super(itemView);
            this.withAttestationBox = itemView.findViewById(ViewIds.withAttestationCheckBox);
            this.withoutAttestationBox = itemView.findViewById(ViewIds.withoutAttestationCheckBox);
        }
    }
}
