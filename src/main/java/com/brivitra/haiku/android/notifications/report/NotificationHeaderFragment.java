/*
 * Builds a non-interactive patient header for the notification report screen by reusing the parent
 * photo fragment's view and restyling it with padding, elevation on Lollipop and later, and the
 * header background color. A tap anywhere on the header opens the patient's chart through a deep
 * link tagged as a push-notification source.
 */
package com.brivitra.haiku.android.notifications.report;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class NotificationHeaderFragment extends PatientPhotoFragment2
{
	private int toPixels(int density)
	{
		// The argument is a dp amount despite its name; requireActivity throws if the fragment is
		// not attached, so this is only called while building the view.
		return ViewUtils.dpToPx(requireActivity(), density);
	} /* toPixels() */

	private void openChart()
	{
		// Without a hosting activity no chart is opened; with no encounter the deep link gets a
		// null DAT and only the patient ID.
		if (getHaikuActivity() != null)
		{
			String dat = getEncounter() == null ? null : getEncounter().getDAT();
			DeepLinks.launchPatient(getHaikuActivity(), getPatient().getID(), dat, OpenPatientSource.PushNotification);
		}
	} /* openChart() */

	private void applyElevation(View rootView)
	{
		// View.setElevation exists only from API 21, so older devices keep a flat header.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			rootView.setElevation(toPixels(6));
		}
	} /* applyElevation() */

	private void applyPadding(View rootView)
	{
		int padding = toPixels(12);

		rootView.setPadding(padding, padding, padding, padding);
	} /* applyPadding() */

	//////////////////////////////////////////////////////
	// Lifecycle code and overrides
	//////////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Set before the parent's onCreateView runs; taps are then handled by the click listener
		// added at the end.
		setInteractionDisabled(true);

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The parent may return no view, in which case styling and the click listener are skipped.
		if (rootView == null)
		{
			return null;
		}

		applyPadding(rootView);
		applyElevation(rootView);
		rootView.setBackgroundColor(getResources().getColor(ColorResources.headerBackground));
		// Tapping the header opens the patient's chart
		rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openChart();
			}
		});

		return rootView;
	} /* onCreateView() */
}
