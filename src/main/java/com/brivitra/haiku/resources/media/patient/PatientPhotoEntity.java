/*
 * Holds the photo bytes that PatientPhotoMapper copies out of the service response.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.switchboard.Entity;

public final class PatientPhotoEntity extends Entity {
    public byte[] data;
}
