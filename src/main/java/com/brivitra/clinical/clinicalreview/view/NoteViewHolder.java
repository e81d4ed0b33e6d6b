/*
 * Binds one note summary row into a recycled row view. The constructor finds the title, date and
 * status views once; bind copies the summary's fields into them, attaches the click listener to
 * the whole row and builds an accessibility tooltip. Instances come from FACTORY through the
 * ViewHolderFactory interface.
 */
package com.brivitra.clinical.clinicalreview.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.resources.note.entity.NoteSummary;

import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;

/**
 * ViewHolder for NoteSummary objects
 */
public class NoteViewHolder extends RecyclerView.ViewHolder implements NoteSummaryBinder {

    private final View rootView;
	private final TextView titleText;
	private final TextView dateText;
	private final TextView statusText;


	public NoteViewHolder(final View view) {
		super(view);

		this.rootView = view;

		this.titleText = view.findViewById(ResultsIds.noteTitle);
		this.dateText = view.findViewById(ResultsIds.itemDate);
		this.statusText = view.findViewById(ResultsIds.noteStatus);
	}

	/** {@inheritDoc} */
	@Override
	public void bind(NoteSummary summary, View.OnClickListener clickListener) {
		final String title = summary.NoteTypeTitle;
		final String date = summary.DateOfService;
        final String status = summary.Status;
        // The service value appears only in the tooltip; the row has no view for it.
        final String serviceProvider = summary.Service;

		titleText.setText(title);
		dateText.setText(date);
		statusText.setText(status);

        // The listener is replaced on each bind, so a reused row drops the previous note's
        // listener.
        rootView.setOnClickListener(clickListener);

        TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(rootView.getContext());
        tooltipBuilder.prependHeader(title);
        tooltipBuilder.appendResourceLabeled(ResultsStrings.noteDateLabel, date);
        tooltipBuilder.appendResourceLabeled(ResultsStrings.noteStatusLabel, status);
        tooltipBuilder.appendResourceLabeled(ResultsStrings.noteServiceLabel, serviceProvider);
        rootView.setContentDescription(tooltipBuilder);
        // The tooltip is read back from the content description just set, so both carry the same
        // text.
        AccessibilityUtils.setTooltip(rootView, rootView.getContentDescription());

	}

	/** Factory */
    public static ViewHolderFactory<NoteViewHolder> FACTORY = new NoteViewHolderFactory();
    /**
     * Because this class is private, code outside this file gets holders only through FACTORY.
     */
    private static class NoteViewHolderFactory implements ViewHolderFactory<NoteViewHolder> {
        @Override
        public NoteViewHolder create(View view) {
            return new NoteViewHolder(view);
        }
    }

}
