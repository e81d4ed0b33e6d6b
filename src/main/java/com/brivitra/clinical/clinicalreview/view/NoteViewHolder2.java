/*
 * Binds one note summary into a list row. The constructor looks up six text views once by resource
 * ID. bind copies the summary's fields into them, attaches the click listener to the whole row,
 * and builds a labeled spoken description of the note. Holders are recycled, so bind sets every
 * field each time rather than relying on what an earlier item left behind. Section code creates
 * holders from an inflated view through FACTORY, so it never names this class.
 */
package com.brivitra.clinical.clinicalreview.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.note.entity.NoteSummary;

public class NoteViewHolder2 extends RecyclerView.ViewHolder implements NoteSummaryBinder {
    /**
     * The factory keeps no state, so this one instance serves every row.
     */
    public static final ViewHolderFactory<NoteViewHolder2> FACTORY = new NoteViewHolderFactory();

    private final View rootView;
    private final TextView titleText;
    private final TextView dateText;
    private final TextView encounterTypeText;
    private final TextView authorText;
    private final TextView statusText;
    private final TextView authorTypeText;
    public NoteViewHolder2(View itemView) {
        super(itemView);
        rootView = itemView;

        titleText = (TextView) itemView.findViewById(ResultsIds.TITLE);
        dateText = (TextView) itemView.findViewById(ResultsIds.DATE_OF_SERVICE);
        encounterTypeText = (TextView) itemView.findViewById(ResultsIds.ENCOUNTER_TYPE);
        authorText = (TextView) itemView.findViewById(ResultsIds.AUTHOR);
        statusText = (TextView) itemView.findViewById(ResultsIds.STATUS);
        authorTypeText = (TextView) itemView.findViewById(ResultsIds.AUTHOR_TYPE);
    }

    @Override
    public void bind(NoteSummary item, View.OnClickListener clickListener) {
        String title = item.NoteTypeTitle;
        String date = item.DateOfService;
        String encounterType = item.PatientEncounterType;
        String author = item.Author;
        String status = item.Status;
        String authorType = item.AuthorType;
        String service = item.Service;

        // For a read-only note, the localized marker is appended in parentheses: status "S" with
        // marker text M becomes "S (M)". The changed status is used both in the row and in the
        // description.
        if (item.ReadOnly) {
            final Context appContext = rootView.getContext();
            final String readOnly = appContext.getString(ResultsStrings.READ_ONLY);
            status += " (" + readOnly + ")";
        }

        titleText.setText(title);
        dateText.setText(date);
        encounterTypeText.setText(encounterType);
        authorText.setText(author);
        statusText.setText(status);
        authorTypeText.setText(authorType);
        rootView.setOnClickListener(clickListener);

        // The description also carries the service, which has no text view in the row. The order
        // of the appends sets the order in which the entries are announced.
        final TooltipStringBuilder tooltip = new TooltipStringBuilder(rootView.getContext());
        tooltip.prependHeader(title);
        tooltip.appendResourceLabeled(ResultsStrings.DATE_LABEL, date);
        tooltip.appendResourceLabeled(ResultsStrings.STATUS_LABEL, status);
        tooltip.appendResourceLabeled(ResultsStrings.AUTHOR_LABEL, author);
        tooltip.appendResourceLabeled(ResultsStrings.AUTHOR_TYPE_LABEL, authorType);
        tooltip.appendResourceLabeled(ResultsStrings.ENCOUNTER_TYPE_LABEL, encounterType);
        tooltip.appendResourceLabeled(ResultsStrings.SERVICE_LABEL, service);
        rootView.setContentDescription(tooltip);
        // This passes along the description the view now stores, so the helper gets exactly the
        // text that was just set on the row.
        AccessibilityUtils.setDescription(rootView, rootView.getContentDescription());
    }

    /**
     * The factory is private, so other code can create holders only through FACTORY.
     */
    private static final class NoteViewHolderFactory implements ViewHolderFactory<NoteViewHolder2> {
        @Override
        public NoteViewHolder2 create(View view) {
            return new NoteViewHolder2(view);
        }
    }
}
