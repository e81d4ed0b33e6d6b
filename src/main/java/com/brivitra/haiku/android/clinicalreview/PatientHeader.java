/*
 * Header view for the current patient, showing name, demographics and photo plus four fields whose
 * meaning depends on the patient. setPatient uses one of two layouts. An admitted patient without
 * the HOV flag gets attending physician, room and bed, code status and primary diagnosis. Every
 * other patient gets date of birth, MRN, service unit or address, and PCP. setPatientPhoto shows
 * the supplied bitmap with rounded corners. With no bitmap it shows a placeholder, whose add image
 * appears only when the user has the security point and the device has a camera.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.util.ErrorViews;

public class PatientHeader extends RelativeLayout {

	private TextView patientNameLabel = null;
	private TextView ageLabel = null;
	private TextView locationLabel = null;

	private TextView unitLabel = null;
	private TextView attendingLabel = null;
	private TextView diagnosisLabel = null;
	
	private ImageView patientPhoto = null;

	public PatientHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.patientheader, this);

		patientNameLabel = (TextView) findViewById(R.id.patientName);
		ageLabel = (TextView) findViewById(R.id.ageLabel);
		locationLabel = (TextView) findViewById(R.id.locationLabel);
		patientPhoto = (ImageView) findViewById(R.id.patientPhoto);
		
		unitLabel = (TextView) findViewById(R.id.unitLabel);
		attendingLabel = (TextView) findViewById(R.id.attendingLabel);
		diagnosisLabel = (TextView) findViewById(R.id.diagnosisLabel);

		// start with the default placeholder photo
		setPatientPhoto(null);
	}

	public void setPatient(Context context, Patient patient) {

		patientNameLabel.setText(patient.getName());
		ageLabel.setText(new PatientFormatter(context).formatDemographicsDefault(patient));
		
		// The same labels change meaning by branch: locationLabel holds room/bed or DOB, unitLabel
		// holds code status or MRN, diagnosisLabel holds the diagnosis or service unit/address,
		// and attendingLabel holds the attending or PCP.
		if(patient.isAdmitted() && (!patient.isHOV()))
		{
			attendingLabel.setText(patient.getAttendingPhysician());
			locationLabel.setText(patient.getRoomBed());
			unitLabel.setText(patient.getCodeStatus());
			// 1: break-the-glass access allowed
			if (patient.encounterBTGStatus == 1)
				diagnosisLabel.setText(patient.getPriDx());
			else
				diagnosisLabel.setText(R.string.diagnosis_not_on_file);
		}
		else
		{
			locationLabel.setText(patient.getDobString());
			unitLabel.setText(patient.getMrn());
			// The service unit replaces the address only for an HOV patient with a non-empty unit;
			// a non-admitted patient without the HOV flag always gets the address.
			if(patient.isHOV() && patient.getServiceUnit().length() != 0)
			{
				diagnosisLabel.setText(patient.getServiceUnit());
			}
			else
			{
				// Newlines are turned into spaces so a multi-line address appears on a single line
				// in the label.
				diagnosisLabel.setText(patient.getAddress().replace('\n',' '));
			}
			if (patient.getPCP().length() > 0)
			{
				attendingLabel.setText(patient.getPCP());
			}
			else
			{
				// Set explicitly so a header reused for another patient does not keep an earlier
				// PCP.
				attendingLabel.setText("");
			}
		}
	}

	/**
	 * A null image selects a placeholder background; a non-null one replaces the background with
	 * the rounded bitmap.
	 */
	public void setPatientPhoto(Bitmap image) {
		if (image == null) {
			// patient doesn't have a photo; security point 14 allows taking one
			if (User.getCurrentUser().hasSecurity(14)
					&& getContext().getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA))
				patientPhoto.setBackgroundResource(R.drawable.patient_head_add);
			else {
				patientPhoto.setBackgroundResource(R.drawable.patient_head);
				// Only this branch changes the enabled, clickable and focusable flags; the other
				// branches leave them as they are.
				patientPhoto.setEnabled(false);
				patientPhoto.setClickable(false);
				patientPhoto.setFocusable(false);
			}
		} else
			patientPhoto.setBackgroundDrawable(new BitmapDrawable(ErrorViews
					.roundCorners(image, 4)));
	}
}
