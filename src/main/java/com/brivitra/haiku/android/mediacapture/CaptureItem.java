/*
 * Holds one captured clinical image: raw bytes, a position index, its properties, and label and
 * details text that the gallery shows as an error and clears before saving.
 */
package com.brivitra.haiku.android.mediacapture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivitra.haiku.android.mediacapture.model.ClinicalImagePropertiesData;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;

public class CaptureItem {
//Vital Strings of information on the clinical item

    public String label;
    public String details;
    public Integer index;
	public byte[] imageBytes;

	public ClinicalImagePropertiesData properties;

	public CaptureItem(Integer index, Bitmap bitmap, byte[] imageBytes, ClinicalImagePropertiesData properties) {
		this.index = index;
		this.imageBytes = imageBytes;
		this.properties = properties;
	}

	/**
	 * Fails when no document type is set; with requireDescription, a null or empty media
	 * description also fails, so a typed item with no description returns false.
	 */
	public boolean isValid(boolean requireDescription) {
		DocumentType type = properties.getDocumentType();
		if(type == null) return false;

		if(requireDescription) {
			return !TextUtils.isEmpty(properties.getMediaDescription());
		}

		return true;
	}

}
