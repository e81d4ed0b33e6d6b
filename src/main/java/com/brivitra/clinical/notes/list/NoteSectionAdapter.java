/*
 * Builds the sectioned RecyclerView adapter for clinical review notes, grouped by list type, with
 * a header per section, item rows and an optional status footer. Each section's layout, row
 * view-holder factory and key come from the ReviewSection mapped from its list type, and rows are
 * bound through NoteSummaryBinder. Row taps go to the item binder passed to the base class, while
 * footer actions go to the NoteListener. The footer is built as an OfflineNoteViewHolder and set
 * to a signed, incomplete or offline state by section type.
 */
package com.brivitra.clinical.notes.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.clinical.clinicalreview.view.NoteSummaryBinder;
import com.brivitra.clinical.clinicalreview.view.SectionHeaderViewHolder;
import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.clinical.notes.NoteEntryLayouts;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import app.clinical.review.model.ClinicalReviewListType;

import java.util.List;
import java.util.SortedMap;

public class NoteSectionAdapter extends SectionedAdapter<ClinicalReviewListType, NoteSummary> {

    private final NoteListener listener;
    private final EpicSettings settings;

    public NoteSectionAdapter(SortedMap<ClinicalReviewListType, List<? extends NoteSummary>> data,
                              ItemBinder<ClinicalReviewListType, NoteSummary> clickListener,
                              NoteListener listener,
                              EpicSettings settings) {
        super(data, clickListener);
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    protected String getItemKey(ClinicalReviewListType type, NoteSummary item) {
        // The item key ignores the section type, so one summary gets the same key whichever
        // section holds it.
        return summaryKey(item);
    }

    @Override
    protected String getSectionKey(ClinicalReviewListType type) {
        // Section keys come from the ReviewSection string rather than the enum, so two list types
        // mapped to one ReviewSection share a key.
        return ReviewSection.fromListType(type).getUniqueStringForSection();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ClinicalReviewListType type) {
        ReviewSection reviewSection = ReviewSection.fromListType(type);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(reviewSection.getLayout(), parent, false);

        // Row inflation and view-holder creation use the same ReviewSection, so the layout and the
        // factory that wraps it always match; the factory also receives the settings.
        return reviewSection.getFactory(settings).create(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final ClinicalReviewListType type, final NoteSummary item) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is resolved at tap time through getClickListener, passing the type and
                // item captured when the row was bound.
                getClickListener().bind(type, item);
            }
        };

        ((NoteSummaryBinder) holder).bind(item, listener);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(NoteEntryLayouts.sectionHeader, parent, false);
        return new SectionHeaderViewHolder(v);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, ClinicalReviewListType type) {
        ((SectionHeaderViewHolder) holder).bind(ReviewSection.fromListType(type),
                getSectionSize(type),
                getSectionLayout(type),
                isSectionFlagged(type));
    }

    @Override
    protected boolean hasFooter(ClinicalReviewListType type) {
        // The footer is tied to the same flag the header is given, so flagged sections get both a
        // flagged header and a footer.
        return isSectionFlagged(type);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder view, final ClinicalReviewListType type) {
        // This cast holds because createFooterViewHolder builds only OfflineNoteViewHolder
        // instances.
        final OfflineNoteViewHolder holder = (OfflineNoteViewHolder) view;

        if (type == ClinicalReviewListType.SignedNotes) {
            holder.showSigned();
            // The listener is notified whenever this footer is bound, with no tap involved.
            listener.onSignedNotesSelected();
        }

        if (type == ClinicalReviewListType.IncompleteNotes) {
            holder.showIncomplete(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onIncompleteNotesSelected();
                    holder.showSigned();
                }
            });
        }

        // For offline notes, both buttons are hidden and any click handler is removed before the
        // indicator is shown; footers of any other type are left as they were.
        if(type == ClinicalReviewListType.OfflineNotes){
            holder.showOffline();
        }

    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(NoteEntryLayouts.notesFooter, parent, false);
        return new OfflineNoteViewHolder(v);
    }

    public static String summaryKey(NoteSummary summary) {
        // Builds the key from the note ID and the DAT value with fixed labels, e.g. HnoID 12 and
        // HnoDAT 64000 give "hnoID12hnoDAT64000".
        return "hnoID" + summary.HnoID + "hnoDAT" + summary.HnoDAT;
    }

}
