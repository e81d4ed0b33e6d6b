/*
 * Supplies patient rows to a list view, each showing name, SSN, MRN, address, date of birth and
 * formatted demographics in one inflated cell layout. getView reuses a recycled row by reading its
 * cached text views from the row's tag, and inflates and looks up the views only when no row is
 * offered. The same values are joined through StringUtils into one string that becomes the row's
 * content description. The list is kept by reference, so callers that reorder it then call
 * notifyDataSetChanged to redraw.
 */
package com.brivitra.haiku.android.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PSAdapter extends BaseAdapter {
		
	/**
	 * Holds the six text views of one row so a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	private class PSHolder {
		TextView name;
		TextView ssn;
		TextView mrn;
		TextView address;
		TextView dob;
		TextView demos;
	}

	/**
	 * Stored exactly as passed in, not copied, and may be null, which getCount treats as an empty
	 * list.
	 */
	private List<Patient> objects;
	private Context context;

	public PSAdapter(Context context, List<Patient> objects) {
		this.context = context;
		this.objects = objects;
	}
	
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view shows nothing and never asks for an
		// item.
		if(objects == null) {
			return 0;
		}
		
		return objects.size();
	}



	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Patient getItem(int position) {
		// Has no bounds check; the list view asks only for positions below getCount.
		return objects.get(position);
	}



	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it follows the list's current order rather than a
		// particular patient.
		return position;
	}



	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		PSHolder holder = new PSHolder();
		// Without a recycled row, inflate the cell, find its views once and tag the row with the
		// holder so later calls can reuse it.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.patientsearchcell, null);
			holder.name = (TextView) v.findViewById(R.id.labelPatient);
			holder.ssn = (TextView) v.findViewById(R.id.labelSSN);
			holder.mrn = (TextView) v.findViewById(R.id.labelMRN);
			holder.address = (TextView) v.findViewById(R.id.labelAddress);
			holder.dob = (TextView) v.findViewById(R.id.labelDOB);
			holder.demos = (TextView) v.findViewById(R.id.labelDemographics);
			v.setTag(holder);
		} else  {
			// A recycled row must have been built by this adapter, because its tag is cast
			// straight to the holder.
			holder = (PSHolder) v.getTag();
		}

		Patient patient = getItem(position);
		holder.name.setText(patient.getName());
		holder.ssn.setText(patient.getSSN());
		holder.mrn.setText(patient.getMrn());
		holder.address.setText(patient.getAddress());
		holder.dob.setText(patient.getDobString());
		holder.demos.setText(new PatientFormatter(parent.getContext()).formatDemographicsDefault(patient));
		
		ArrayList<String> tooltipComponents = new ArrayList<String>();
		// The first entry has an empty label and joins the name and the demographics text with a
		// space; the later entries each pair a localized label with one field.
		StringUtils.addToTooltipArray(tooltipComponents, "", patient.getName() + " " + new PatientFormatter(parent.getContext()).formatDemographicsDefault(patient));
		StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_ssn_tooltip), patient.getSSN());
		StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_mrn_tooltip), patient.getMrn());
		StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_address_tooltip), patient.getAddress());
		StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_dob_tooltip), patient.getDobString());
		
		String tooltip = StringUtils.makeTooltip(tooltipComponents);
		
		// the tooltip text doubles as the cell's content description
		v.setContentDescription(tooltip);

		return v;
	}


}
