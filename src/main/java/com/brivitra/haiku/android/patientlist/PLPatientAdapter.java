/*
 * Renders each Patient as a plpatientcell row: name, formatted demographics, room/bed with service
 * unit, attending physician, a strip of status icons and a combined content description. Rows are
 * recycled, so every view in the row is rewritten and the icon strip is emptied before new icons
 * are added.
 */
package com.brivitra.haiku.android.patientlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.patientmanagement.patientlist.PatientListCategory;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PLPatientAdapter extends ArrayAdapter<Patient> {
	
	/**
	 * Supplies the layout inflater for new rows and the context for the status ImageViews.
	 */
	private Activity paParentActivity = null;
	
	public PLPatientAdapter(Activity theParentActivity, ArrayList<Patient> theItems ) {
		super(theParentActivity, R.layout.plpatientcell, theItems);
		paParentActivity = theParentActivity;
	}
	
	public View getView(int position, View convertView, ViewGroup parent ) {		
		Patient pat = this.getItem(position);					// get the patient

		View theCell = convertView;			
		if ( theCell == null) {
			LayoutInflater inflater = paParentActivity.getLayoutInflater();
			theCell = inflater.inflate(R.layout.plpatientcell, parent, false);	// create cell
		}

		// grab all the labels
		TextView patientName = (TextView) theCell.findViewById(R.id.patientLabel);
		TextView demographics = (TextView) theCell.findViewById( R.id.demographicsLabel );
		TextView location = (TextView) theCell.findViewById( R.id.locationLabel );
		TextView attending = (TextView) theCell.findViewById( R.id.attendingLabel );

		LinearLayout statusIcons = (LinearLayout) theCell.findViewById( R.id.statusIcons );
		// Recycled rows still hold the previous patient's icons; without this they would pile up.
		statusIcons.removeAllViews();
		
		patientName.setText( pat.getName() );
		// A new PatientFormatter is built per call; the same demographics text is formatted again
		// for the description below.
		demographics.setText( new PatientFormatter( parent.getContext() ).formatDemographicsDefault(pat) );
		// Joins the two values with one space, e.g. room/bed "12-B" and service unit "ICU" give
		// "12-B ICU".
		location.setText( String.format( "%s %s", pat.getRoomBed(), pat.getServiceUnit() ) );		// room bed and service unit
		attending.setText( pat.getAttendingPhysician() );
				
		HashMap<Integer, Integer> dictionary = pat.status;

		// Converts dp sizes to pixels: at density 2.0 each icon is 48 by 50 px with 10 px of right
		// padding.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		if( dictionary != null ) {
			// Each key is a category value and its entry the status for that category; icons
			// appear in HashMap iteration order, not in key order.
			for (Integer key : dictionary.keySet() ) {
				PatientListCategory category = PatientListCategory.fromValue(key);
				// A key with no matching category, or a status whose drawable is 0, yields 0 and
				// adds no icon.
				Integer current = category == null ? 0 : category.getStatus(dictionary.get(key)).getDrawableRes();
	
				if ( current != 0 ) {
					ImageView statusImage = new ImageView( paParentActivity );
					statusImage.setImageResource( current );
					statusImage.setLayoutParams( new ViewGroup.LayoutParams( (int)(24.0 * scale), (int)(25.0 * scale) ) );
					statusImage.setPadding(0, 0, (int)(5.0 * scale), 0);
					
					statusIcons.addView( statusImage );
				}
			}
		}
		
		// The first part has an empty label and carries name plus demographics; each later part
		// pairs a localized label with its value, and StringUtils builds the final text from them.
		ArrayList<String> tooltipComponents = new ArrayList<String>();
		StringUtils.addToTooltipArray( tooltipComponents,"", pat.getName() + " " + new PatientFormatter( parent.getContext() ).formatDemographicsDefault(pat) );
		StringUtils.addToTooltipArray( tooltipComponents, this.getContext().getString(R.string.pl_room_tooltip), pat.getRoom() );
		StringUtils.addToTooltipArray( tooltipComponents, this.getContext().getString(R.string.pl_bed_tooltip), pat.getBed() );
		StringUtils.addToTooltipArray( tooltipComponents, this.getContext().getString(R.string.pl_service_unit_tooltip), pat.getServiceUnit() );
		StringUtils.addToTooltipArray( tooltipComponents, this.getContext().getString(R.string.pl_attending_tooltip), pat.getAttendingPhysician() );
		String tooltip = StringUtils.makeTooltip( tooltipComponents );

		// The description feeds accessibility and the tooltip handler the activity puts on every
		// list.
		theCell.setContentDescription( tooltip );
		
		return theCell;         
    }
}
