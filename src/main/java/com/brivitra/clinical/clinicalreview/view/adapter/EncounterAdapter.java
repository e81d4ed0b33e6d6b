/*
 * Shows encounters grouped by list type without visible section headers: header slots get an
 * EmptyViewHolder, and binding them does nothing. Rows are bound through EncounterViewHolder. A
 * click passes the section and the encounter to the ItemBinder given at construction.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.review.model.ClinicalReviewListType;
import com.brivitra.clinical.clinicalreview.command.GetEncounterList;
import com.brivitra.clinical.clinicalreview.view.EncounterViewHolder;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;

import java.util.List;
import java.util.SortedMap;

public class EncounterAdapter extends SectionedAdapter<ClinicalReviewListType, GetEncounterList.ReviewEncounter> {
    public EncounterAdapter(SortedMap<ClinicalReviewListType, List<? extends GetEncounterList.ReviewEncounter>> sections,
                            ItemBinder<ClinicalReviewListType, GetEncounterList.ReviewEncounter> listener) {
        super(sections, listener);
    }

    @Override
    protected String getSectionKey(ClinicalReviewListType section) {
        // Every section returns the same key, so item IDs differ only by the encounter's unique
        // key. Two sections holding encounters with the same key would produce equal IDs.
        return "1";
    }

    @Override
    protected String getItemKey(ClinicalReviewListType section, GetEncounterList.ReviewEncounter encounter) {
        // The encounter's own unique key is the item part of the stable ID.
        return encounter.getUniqueKey();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ClinicalReviewListType section) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ENCOUNTER_ITEM, parent, false);
        return new EncounterViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final ClinicalReviewListType listType, final GetEncounterList.ReviewEncounter encounter) {
        final EncounterViewHolder viewHolder = (EncounterViewHolder)holder;
        viewHolder.bind(encounter);
        // The listener is rebuilt on each bind so that it captures the encounter this recycled
        // holder now shows.
        viewHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClickListener().bind(listType, encounter);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Placeholder header built from the parent, so the header position exists but shows
        // nothing.
        return new EmptyViewHolder(parent);
    }

    /**
     * The placeholder header has nothing to fill.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, ClinicalReviewListType section) {
    }
}
