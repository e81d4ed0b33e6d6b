/*
 * Request payload naming the patient and the photo height and width; PatientPhotoService fills it
 * from the identifier.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.util.property.Exposed;

import app.command.TransportService;

import java.io.Serializable;

@TransportService
@Exposed(1)
final class GetPatientPhotoRequest implements Serializable {
    public int Height;
    public String PatientID;
    public int Width;
}
