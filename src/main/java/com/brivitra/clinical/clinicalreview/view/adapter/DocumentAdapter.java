/*
 * Shows documents grouped by list type. Each section gets a section header row, and each document
 * gets a row bound through CareEverywhereViewHolder. Stable IDs come from the base class, which
 * combines the section's name with the document ID. A row click forwards the section and document
 * to the ItemBinder given at construction. Header binding reads the section's count and flag from
 * the status data supplied through setSections, so that data must be in place before headers are
 * bound.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.review.model.ClinicalReviewListType;
import com.brivitra.clinical.clinicalreview.command.Document2;
import com.brivitra.clinical.clinicalreview.view.CareEverywhereViewHolder;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.clinical.clinicalreview.view.SectionHeaderViewHolder;

import java.util.List;
import java.util.SortedMap;

public class DocumentAdapter extends SectionedAdapter<ClinicalReviewListType, Document2> {
    public DocumentAdapter(SortedMap<ClinicalReviewListType, List<? extends Document2>> sections,
                           ItemBinder<ClinicalReviewListType, Document2> listener) {
        super(sections, listener);
    }

    @Override
    protected String getSectionKey(ClinicalReviewListType section) {
        // The key is the list type's printed name, so distinct list types must print differently
        // for their IDs to stay distinct.
        return section.toString();
    }

    @Override
    protected String getItemKey(ClinicalReviewListType section, Document2 document) {
        // Document IDs must be unique within a section, because they form the item part of the
        // stable ID.
        return document.getDocumentID();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ClinicalReviewListType section) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.DOCUMENT_ITEM, parent, false);
        return new CareEverywhereViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final ClinicalReviewListType listType, final Document2 document) {
        CareEverywhereViewHolder viewHolder = (CareEverywhereViewHolder)holder;
        viewHolder.bind(listType, document);
        // A new listener is attached on each bind and captures this row's list type and document,
        // so a recycled holder reports the item it currently shows.
        viewHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClickListener().bind(listType, document);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SECTION_HEADER, parent, false));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, ClinicalReviewListType section) {
        final SectionHeaderViewHolder header = (SectionHeaderViewHolder)holder;
        // The header receives the ReviewSection entry for the list type, the section's item count,
        // the count stored in its status and whether the status is flagged. fromListType gives
        // null for a list type without an entry.
        header.bind(ReviewSection.fromListType(section), getSectionSize(section), getSectionLayout(section), isSectionFlagged(section));
    }
}
