/*
 * Renders procedure search results as a sectioned list, with one header per SearchResultGroup
 * followed by that group's items. The base SectionedAdapter holds the section map and maps
 * positions to sections. This class supplies the header and item view holders, routes taps to the
 * ProcedureClickListener by section, and builds item IDs from section and item identity. Items in
 * the PreferenceList section are treated as PrefListItem, and all others as Procedure.
 */
package com.brivitra.chargecapture.procedures;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.List;
import java.util.TreeMap;

public class ProcedureAdapter extends SectionedAdapter<SearchResultGroup, ProcedureAdapter.ProcedureItem> {
    public interface ProcedureClickListener {
        void onProcedureClick(Procedure procedure);
        void onPreferenceItemClick(PrefListItem prefListItem);
    }

    /**
     * Common view of preference list items and database procedures, enough to bind a row and to
     * build its ID.
     */
    public interface ProcedureItem {
        String getCode();
        String getName();
        String getID();
    }

    private ProcedureClickListener clickListener;
    /**
     * Maps the string keys built in getItemId to long IDs, so the keys rather than positions
     * decide each ID.
     */
    private final UniqueHashes idMapper = new UniqueHashes();

    public ProcedureAdapter(ProcedureClickListener clickListener) {
        // A TreeMap over the enum orders sections by declaration: PreferenceList, then Database.
        super(new TreeMap<SearchResultGroup, List<? extends ProcedureItem>>(), true);
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(ChargeLayouts.sectionHeader, parent, false));
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, SearchResultGroup section, ProcedureItem item) {
        ((ProcedureViewHolder)viewHolder).bind(item);

        // Holders are reused across sections, so the listener is reset on every bind. The cast
        // inside runs on tap, so a wrongly typed item fails with ClassCastException only when
        // clicked.
        if (section == SearchResultGroup.PreferenceList) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onPreferenceItemClick((PrefListItem)item);
                }
            });
        } else {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onProcedureClick((Procedure)item);
                }
            });
        }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, SearchResultGroup section) {
        ((HeaderViewHolder) viewHolder).bind(section);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, SearchResultGroup section) {
        return new ProcedureViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(ChargeLayouts.procedureItem, parent, false));
    }

    /**
     * Keys are strings: a Database header maps from "DatabaseHeader", and a Database item with ID
     * 123 from "Database|123". The same item in both sections therefore gets two different IDs.
     */
    @Override
    public long getItemId(int position) {
        SearchResultGroup group = getSection(position);
        long id;
        if (isHeaderPosition(position)) {
            id = idMapper.getUniqueHash(group + "Header");
        } else {
            // Index within the section's item list, as computed by SectionedAdapter from the flat
            // position.
            int pos = getIndexInSection(position);
            ProcedureItem item = getSectionItems(group).get(pos);
            id = idMapper.getUniqueHash(group + "|" + item.getID());
        }
        return id;
    }


    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(ChargeCaptureIds.headerText);
        }

        /**
         * Each of the two enum values has a case; a value without one would keep the text from the
         * holder's previous bind.
         */
        void bind(SearchResultGroup section) {
            switch (section) {
                case PreferenceList:
                    headerView.setText(itemView.getResources().getString(ChargeStrings.preferenceListHeader));
                    break;
                case Database:
                    headerView.setText(itemView.getResources().getString(ChargeStrings.databaseHeader));
                    break;
            }
        }
    }

    private class ProcedureViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        ProcedureViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ChargeCaptureIds.itemName);
            codeView = itemView.findViewById(ChargeCaptureIds.itemCode);
        }

        /**
         * Shows getName and getCode for either item type. Click handling is attached separately in
         * bindItemViewHolder.
         */
        void bind(ProcedureItem item) {
            nameView.setText(item.getName());
            codeView.setText(item.getCode());
        }
    }
}
