/*
 * Turns a photo service response into a PatientPhotoEntity. The constructor is private, so
 * INSTANCE is the only instance.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.switchboard.support.Function;

import java.util.Arrays;

public class PatientPhotoMapper implements Function<GetPatientPhotoResponse, PatientPhotoEntity> {

    public static final PatientPhotoMapper INSTANCE = new PatientPhotoMapper();

    private PatientPhotoMapper() {
    }

    @Override
    public PatientPhotoEntity apply(final GetPatientPhotoResponse serviceResponse) {
        final PatientPhotoEntity entity = new PatientPhotoEntity();
        if (serviceResponse.Data != null) {
            // Copies the array, so the entity and the response do not share it; a null Data leaves
            // data null.
            entity.data = Arrays.copyOf(serviceResponse.Data, serviceResponse.Data.length);
        }
        return entity;
    }
}
