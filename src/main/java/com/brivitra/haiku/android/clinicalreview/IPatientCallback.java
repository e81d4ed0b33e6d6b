/*
 * Notifications from a Patient about its small and large photos, its photo processing state and a
 * failed photo set.
 */
package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.Patient;

public interface IPatientCallback {
	public void patientSmallPhotoReturned(Patient thePatient);
	public void patientLargePhotoReturned(Patient thePatient);
	public void patientPhotoProcessingStateChanged(Patient p);
	public void patientPhotoSetFailed(Patient p);
}
