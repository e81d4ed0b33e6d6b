/*
 * Supplies a bitmap photo for a patient id.
 */
package com.brivitra.haiku.android.infrastructure;

import android.graphics.Bitmap;

public interface PatientPhotoProvider
{
	Bitmap getPatientPhoto(String patientId);
}
