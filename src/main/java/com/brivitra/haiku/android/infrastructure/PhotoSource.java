package com.brivitra.haiku.android.infrastructure;

import android.graphics.Bitmap;

/**
 * Source of patient photos that notifies registered observers when a photo is loaded.
 */
public interface PhotoSource extends PatientPhotoProvider
{
    /**
     * Registered observers are told through onPhotoLoaded when a photo finishes loading.
     */
    void registerObserver(PhotoObserver observer);

    void unregisterObserver(PhotoObserver observer);

    public interface PhotoObserver
    {
        /**
         * Receives the MRN the loaded bitmap belongs to.
         */
        void onPhotoLoaded(PhotoSource sender, String mrn, Bitmap bitmap);
    }
}
