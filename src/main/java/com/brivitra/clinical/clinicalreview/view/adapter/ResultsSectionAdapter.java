/*
 * Shows clinical results in a RecyclerView grouped into sections, one per ClinicalReviewListType
 * key of a sorted map, by overriding the SectionedAdapter hooks. Sections are keyed through
 * ReviewSection and items by order ID. Headers use an empty holder. Item holders are built from
 * the result list-item layout, and a tap on an item passes its list type and result to the shared
 * click listener.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import com.brivitra.clinical.clinicalreview.command.GetResults;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.review.model.ClinicalReviewListType;

import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.clinical.clinicalreview.view.ResultViewHolder;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.List;
import java.util.SortedMap;

public class ResultsSectionAdapter
        extends SectionedAdapter<ClinicalReviewListType, GetResults.Result>
{
    /**
     * Read each time an item holder is created, to decide which icon set it uses.
     */
    private final EpicSettings settings;

    public ResultsSectionAdapter(final SortedMap<ClinicalReviewListType,
                                 List<? extends GetResults.Result>> resultsMap,
                                 final ItemBinder<ClinicalReviewListType, ? super GetResults.Result> clickListener,
                                 final EpicSettings settings)
    {
        super(resultsMap, clickListener);

        this.settings = settings;
    }

    @Override
    protected String getSectionKey(ClinicalReviewListType reviewListType)
    {
        // Maps the list type to its ReviewSection and uses that section's unique string, so list
        // types that map to the same section share a key.
        return ReviewSection.fromListType(reviewListType).getUniqueStringForSection();
    }

    @Override
    protected String getItemKey(ClinicalReviewListType reviewListType, GetResults.Result result)
    {
        // Items are identified by their order ID.
        return result.getOrderID();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent)
    {
        // Section headers carry no content, so an empty holder is enough.
        return new EmptyViewHolder(parent);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, ClinicalReviewListType reviewListType)
    {
        // Section headers have no data to bind
    }

    /**
     * The listener captures this item and its list type, so rebinding a recycled holder replaces
     * the previous target.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder,
                                      final ClinicalReviewListType reviewListType,
                                      final GetResults.Result item)
    {
        ((ResultViewHolder)holder).bind(item);
        ((ResultViewHolder)holder).setClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getClickListener().bind(reviewListType, item);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ClinicalReviewListType reviewListType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                                        .inflate(LayoutIds.result_list_item, parent, false);
        // The capability is checked at creation time, so each holder keeps the icon choice it was
        // built with.
        final boolean updatedIcons = settings.hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);

        return new ResultViewHolder(view, updatedIcons);
    }
}
