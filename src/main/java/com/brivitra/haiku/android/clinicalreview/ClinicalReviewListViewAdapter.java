/*
 * Turns each string-keyed record into a list row: rows come from the layout resource given at
 * construction, reusing convertView when one is passed, receive the record through
 * IClincialReviewListViewCell, and get a content description built from selected fields of the
 * record.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClinicalReviewListViewAdapter extends ArrayAdapter<HashMap<String, String>> {
	
	private int resID;
	
	public ClinicalReviewListViewAdapter(Context context, int textViewResourceId,
			List<HashMap<String, String>> objects) {
		super(context, textViewResourceId, objects);
		resID = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> values = getItem(position);
		
		// The layout's root view must implement IClincialReviewListViewCell, otherwise the cast
		// after this block throws ClassCastException.
		View row = convertView;
		if(row == null) {
			LayoutInflater li = LayoutInflater.from(getContext());
			row = li.inflate(resID, parent, false);
		}
		((IClincialReviewListViewCell) row).setData(values);
		
		ArrayList<String> labels = new ArrayList<String>();
		// Only the encounter and result row layouts add entries; for any other layout labels stays
		// empty when passed to StringUtils.makeTooltip.
		if (resID == R.layout.patientencounterlistcell) {
			// The first entry has an empty caption, unlike the captioned fields after it.
			StringUtils.addToTooltipArray(labels, "", values.get("Type"));
			StringUtils.addToTooltipArray(labels, getContext().getString(R.string.enc_date_tooltip), values.get("Date"));
			StringUtils.addToTooltipArray(labels, getContext().getString(R.string.enc_provider_tooltip), values.get("Provider"));
			StringUtils.addToTooltipArray(labels, getContext().getString(R.string.enc_department_tooltip), values.get("Department"));
			StringUtils.addToTooltipArray(labels, getContext().getString(R.string.enc_description_tooltip), values.get("Description"));
		}
		else if (resID == R.layout.patientresultlistcell) {
			StringUtils.addToTooltipArray(labels, "", values.get("Name"));
			StringUtils.addToTooltipArray(labels, getContext().getString(R.string.enc_ordering_date_tooltip), values.get("PrioritizedDateTime"));
		}
		String tooltip = StringUtils.makeTooltip(labels);
		row.setContentDescription(tooltip);
		
		return row;
	}
}
