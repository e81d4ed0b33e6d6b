package com.brivitra.clinical.clinicalreview.view;

import android.view.View;

import com.brivitra.haiku.resources.note.entity.NoteSummary;

/**
 * Interface to allow for uniform binding for NoteSummary objects
 */
public interface NoteSummaryBinder {

	/**
	 * Bind the data from summary and execute the clickListener on row selection. 
	 * @param summary The NoteSummary to bind.
	 */
	void bind(NoteSummary summary, View.OnClickListener clickListener);
	
}
