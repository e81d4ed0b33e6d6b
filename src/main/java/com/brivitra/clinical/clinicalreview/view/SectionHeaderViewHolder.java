package com.brivitra.clinical.clinicalreview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;

import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;

/**
 * ViewHolder for a section header.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

	private final View rootView;
	private final TextView titleText;
	private final TextView countText;

	public SectionHeaderViewHolder(final View view) {
		super(view);
		rootView = view;
		titleText = view.findViewById(ResultsIds.sectionTitle);
		countText = view.findViewById(ResultsIds.sectionCount);
	}

	/**
	 * Set the values to the UI.
	 * @param section The section this view holder is built for. This is used to show the title.
	 * @param visibleCount The count of items visible in this section.
	 * @param totalCount The count of the total items in this section.
	 * @param isShowingAll Whether this is a special case of "Show All" items not just the "more" items.
	 */
	public void bind(ReviewSection section, int visibleCount, int totalCount, final boolean isShowingAll) {

		// Shown when totalCount > 0 or when all items are shown
		boolean show = totalCount > 0 || isShowingAll;

		//Resize the header if needed
        ViewGroup.MarginLayoutParams viewParams = (RecyclerView.LayoutParams) this.rootView.getLayoutParams();
        // The header is shown when the section has items or everything is shown. The cast requires
        // the header to be laid out by a RecyclerView.
        if (show) {
            rootView.setVisibility(View.VISIBLE);
            // -2 is WRAP_CONTENT height and -1 is MATCH_PARENT width.
            viewParams.height = -2;
            viewParams.width = -1;
        } else {
            rootView.setVisibility(View.GONE);
            // A hidden header is also sized 0x0, so it takes no space in the list.
            viewParams.height = 0;
            viewParams.width = 0;
        }
        // The params must be set again for the size change to take effect.
        rootView.setLayoutParams(viewParams);

		// Set the title text and count text.
		titleText.setText(titleText.getResources().getString(section.getTitleRes()));

		// If there are more items to show add the extra text
		if(totalCount > visibleCount) {
			// For example, 3 visible of 10 total uses countOfTotal with both numbers.
			countText.setText(countText.getResources().getString(ResultsStrings.countOfTotal, visibleCount, totalCount));
		} else {
			// Otherwise only visibleCount is shown, worded differently when all items are shown.
			int displayText = isShowingAll ? ResultsStrings.countShowingAll : ResultsStrings.countFormat;
			countText.setText(countText.getResources().getString(displayText, visibleCount));
		}

	}

}
