/*
 * List row for one encounter, filled by setData from a map of string fields. It prefers the
 * admission date over the plain date, and blanks the description unless the BTG field parses to 1.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.util.DateSerialUtil;

import java.util.HashMap;

public class PatientEncounterListCell extends RelativeLayout implements
		IClincialReviewListViewCell {

	private TextView typeLabel = null;
	private TextView dateLabel = null;
	private TextView providerLabel = null;
	private TextView locationLabel = null;
	private TextView descriptionLabel = null;

	public PatientEncounterListCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.patientencounterlistcellcontent, this);
		
		dateLabel = (TextView)findViewById(R.id.dateLabel);
		typeLabel = (TextView)findViewById(R.id.typeLabel);
		providerLabel = (TextView)findViewById(R.id.providerLabel);
		locationLabel = (TextView)findViewById(R.id.locationLabel);
		descriptionLabel = (TextView)findViewById(R.id.descriptionLabel);
	}

	public void setData(HashMap<String, String> values) {

		// An admission date that is null or empty falls back to "Date". If that is missing too,
		// null is passed to setText and the label shows nothing.
		String date = values.get("AdmDate");

		if (date == null || date.length() == 0)
			date = values.get("Date");
		
		// 1 is passed as the default, so only a BTG value that parses to something other than 1
		// hides the description; PatientEncountersActivity applies the same test before opening a
		// report.
		int btgStatus = DateSerialUtil.parseInt(values.get("BTG"), 1);

		dateLabel.setText(date);
		typeLabel.setText(values.get("Type"));
		providerLabel.setText(values.get("Provider"));
		locationLabel.setText(values.get("Department"));
		
		if (btgStatus != 1)
			descriptionLabel.setText("");
		else
			descriptionLabel.setText(values.get("Description"));

	}
}
