/*
 * Serializable pair of where a photo is stored, as an ImageLocation, and its path; the
 * @RecordClass tag names its record type for the communication serialization layer.
 * ProviderPhotoLoaderService reads both fields to choose between a server request and a direct
 * download.
 */
package com.brivitra.haiku.android.providerphotos;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Clinical.UnifiedCommunications.ProviderPhotos.ProviderPhotoInfo")
public final class ProviderPhotoInfo implements Serializable {
    private ImageLocation _imageLocation;
    private String _photoPath;

    public ImageLocation getImageLocation() {
        return _imageLocation;
    }
    public String getPhotoPath() {
        return _photoPath;
    }

    public void setImageLocation(ImageLocation value) {
        _imageLocation = value;
    }

    public void setPhotoPath(String value) {
        _photoPath = value;
    }
}
