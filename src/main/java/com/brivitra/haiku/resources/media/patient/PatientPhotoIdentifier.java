/*
 * Identifies a photo by patient ID, height and width. All three are passed to the base constructor
 * and also make up the URI.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.switchboard.Identifier;

public final class PatientPhotoIdentifier extends Identifier {

    public final String PatientID;
    public final int Height;
    public final int Width;

    public PatientPhotoIdentifier(final String patientID, final int height, final int width) {
        super(patientID, height, width);
        PatientID = patientID;
        Height = height;
        Width = width;
    }

    @Override
    public String getURI() {
        // Example: patient "123" at height 64 and width 48 gives
        // "PatientID/123/Height/64/Width/48".
        return "PatientID/" + PatientID + "/Height/" + Height + "/Width/" + Width;
    }

    @Override
    public Identifier copy() {
        return new PatientPhotoIdentifier(PatientID, Height, Width);
    }
}
