/*
 * Defines the request and response records for the clinical file import command named by
 * COMMAND_NAME. Request carries patient identifiers, file metadata, a description and the file
 * bytes. ScaledBitmapRequest extends it so that the bytes come from getData, which shrinks an
 * oversized image to a target size the first time it is read and then drops the original. Response
 * holds the returned value, an error code and the record ID.
 */
package com.brivitra.haiku.android.mediacapture.model;

import android.graphics.Bitmap;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.BitmapUtils;

import app.command.TransportService;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Encapsulates the properties used to store a "patient file" with clinically relevant data. 
 * 
 *
 */
public final class ImportPatientClinicalFile {
	
	public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2012-02.Services.MediaManager.ImportPatientClinicalFile";
	
	@TransportService
	public static class Request {

		private String eptDat;

		private String eptId;
		
		private String fileExtension;

		private String blobType;
		
		private String mediaManagerTypeInfo;

		private String description;

		private byte[] data;
		
		/**
		 * Always returns an empty array, and setDataAnnotations discards what it is given, so no
		 * annotation data is ever held.
		 */
		@SuppressWarnings("unused")
        public byte[] getDataAnnotations() {
			return new byte[0];
		}
		
		private int identifier;

		private boolean saveAndClosePressed;
		
		@SuppressWarnings("unused")
	    public void setDataAnnotations( final byte[] data ) {
			//ignore;
	    }

		/**
		 * Default constructor, provided for deserialization.
		 */
		public Request() {
			super();
		}

		public Request( final String eptDat, 
				        final String eptId, 
				        final String fileExtension, 
				        final String blobType, 
				        final String mediaManagerTypeInfo, 
				        final String description, 
				        final byte[] data, 
				        final int identifier, 
				        final boolean saveAndClosePressed) {
			this.eptDat = eptDat;
			this.eptId = eptId;
			this.fileExtension = fileExtension;
			this.blobType = blobType;
			this.mediaManagerTypeInfo = mediaManagerTypeInfo;
			this.description = description;
			this.data = data;
			this.identifier = identifier;
			this.saveAndClosePressed = saveAndClosePressed;
		}

		public String getBlobType() {
			return blobType;
		}

		public byte[] getData() {
			return data;
		}

		public String getDescription() {
			return description;
		}

		public String getEptDat() {
			return eptDat;
		}

		public String getEptId() {
			return eptId;
		}

		public String getFileExtension() {
			return fileExtension;
		}

		public Integer getIdentifier() {
			return identifier;
		}

		public String getMediaManagerTypeInfo() {
			return mediaManagerTypeInfo;
		}
		
		public Boolean getSaveAndClosePressed() {
			return saveAndClosePressed;
		}

		public void setBlobType( final String blobType ) {
			this.blobType = blobType;
		}

		public void setData( final byte[] data ) {
			this.data = data;
		}

		public void setDescription( final String description ) {
			this.description = description;
		}

		public void setEptDat( final String eptDat ) {
			this.eptDat = eptDat;
		}

		public void setEptId( final String eptId ) {
			this.eptId = eptId;
		}

		public void setFileExtension( final String fileExtension ) {
			this.fileExtension = fileExtension;
		}

		/**
		 * The Integer is unboxed into the int field, so passing null throws NullPointerException;
		 * getIdentifier boxes the value back on the way out.
		 */
		public void setIdentifier( final Integer identifier ) {
			this.identifier = identifier;
		}

		public void setMediaManagerTypeInfo( final String mediaManagerTypeInfo ) {
			this.mediaManagerTypeInfo = mediaManagerTypeInfo;
		}
		
		public void setSaveAndClosePressed( final boolean saveAndClosePressed ) {
			this.saveAndClosePressed = saveAndClosePressed;
		}
		
	}
	
	@TransportService
	public final static class ScaledBitmapRequest 
	        extends Request 
	        implements Serializable {

		private final int _targetWidth;

		private final int _targetHeight;

		private byte[] _originalImageData;

		private byte[] _scaledImageData;

		public ScaledBitmapRequest ( final String eptDat, 
				                     final String eptId, 
				                     final String fileExtension, 
				                     final String blobType, 
				                     final String mediaManagerTypeInfo, 
				                     final String description, 
				                     final byte[] data, 
				                     final int targetWidth, 
				                     final int targetHeight ) {

			// The superclass gets null data, identifier -1 and saveAndClosePressed false; the
			// image bytes are kept in _originalImageData and reach callers only through the
			// overridden getData.
			super( 	eptDat, 
					eptId, 
					fileExtension, 
					blobType, 
					mediaManagerTypeInfo, 
					description, 
					null, 
					-1, 
					false );

			this._targetWidth = targetWidth;
			this._targetHeight = targetHeight;
			this._originalImageData = data;
		}

		@RecordProperty( local = true )
		private static byte[] getScaledImageData ( final byte[] originalImageData, 
				                                   final int targetWidth, 
				                                   final int targetHeight ) {
		    if ( originalImageData == null ) {
		        return null;
		    }
		    
			final int imageDimensions [] = BitmapUtils.decodeBounds( originalImageData );
			// Index 0 is compared with the target width and index 1 with the target height; an 800
			// by 600 image with a 1024 by 768 target is returned as is, with no re-encoding.
			if ( imageDimensions [ 0 ] <= targetWidth && imageDimensions [ 1 ] <= targetHeight ) {
				// No need to scale or transform the image.
				return originalImageData;
			}

			int sampleSize = 1;

			// Sample sizes 1, 2, 4 and 8 are tried. With a 1024 by 768 target the two limits fall
			// to 512 and 384, then 256 and 192, then 128 and 96. A fourth out-of-memory error
			// raises sampleSize to 16 and ends the loop.
			while ( sampleSize <= 8 ) {
				Bitmap bitmap;
				try {
					// Decode at the target size divided by the sample size; the sample size grows
					// after each out-of-memory error.
					bitmap = BitmapUtils.decodeOriented( originalImageData, targetHeight / sampleSize , targetWidth / sampleSize );

					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					// A scaled image is always re-encoded as JPEG at quality 100, whatever format
					// the input bytes were in.
					bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );

					// Clean up.
					bitmap.recycle();

					return out.toByteArray();
				} catch ( final OutOfMemoryError error ) {
					// Try to decode bitmap at larger smallest sample size.
					error.printStackTrace();
					sampleSize *= 2;
				}
			}

			// Reached only after the decode at sample size 8 also runs out of memory.
			throw new IllegalStateException( "Cannot decode bitmap" );
		}

		@Override
		public byte[] getData() {
			// Scale lazily on first access and release the original data afterwards.
			if ( this._scaledImageData == null ) {
				this._scaledImageData = getScaledImageData(this._originalImageData, this._targetWidth, this._targetHeight);
				this._originalImageData = null;
			}

			return this._scaledImageData;
		}
	}

	@TransportService
	public static final class Response {
		
		private String value;
		
		private int errorCode;
		
		/**
		 * The DCS record ID, returned to the client as a string.
		 */
		private String dcsID;

		public String getDcsID() {
			return dcsID;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getValue() {
			return value;
		}

		public void setDcsID( final String dcsID ) {
			this.dcsID = dcsID;
		}

		public void setErrorCode( final int errorCode ) {
			this.errorCode = errorCode;
		}

		public void setValue( final String value ) {
			this.value = value;
		}
	}
	
}
