/*
 * Department-bound shared settings for media capture, filled from EpicSettings when the object is
 * attached to its context. onAttachToContext reads the default media and wound types, the maximum
 * image edge length and two image quality levels, and only then marks the object initialized.
 * Every getter except getBoundContextType calls checkInitialized first, so reading a value before
 * attachment throws IllegalStateException.
 */
package com.brivitra.haiku.android.mediacapture.model;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Media Capture settings data usable by external clients.
 */
public class MCSettings 
            extends SharedObject
            implements Serializable {

    private static final int DEFAULT_MAX_EDGE_LENGTH = 3288;

    private static final int MIN_EDGE_LENGTH = 256;

    private static final String WOUND_DEFAULT_TYPE_KEY = "WoundDefaultType";

	private String _woundDefaultType;

    private String _mediaCaptureDefaultType;

    private ImageQuality _demographicImageQuality;

    private ImageQuality _clinicalImageQuality;

    private int _mediaCaptureImageMaxEdgeLength;

    private boolean _isInitialized = false;
    
    /**
     * Throws an IllegalStateException if the settings have not been
     * initialized yet. Called by each getter.
     */
    private void checkInitialized() {
    	if (!_isInitialized) {
    		throw new IllegalStateException(getClass().getSimpleName() + " is not initialized");
    	}
    }

    @Override
    public ContextType getBoundContextType () {
        return ContextType.DEPARTMENT;
    }

    public ImageQuality getClinicalImageQuality () {
    	checkInitialized();
        return this._clinicalImageQuality;
    }

    public String getDefaultMediaType () {
    	checkInitialized();
        return this._mediaCaptureDefaultType;
    }

    /**
     * @return The configured default document type for wound images.
     */
    public String getDefaultWoundType () {
        checkInitialized();
    	return this._woundDefaultType;
    }

    public ImageQuality getDemographicImageQuality () {
    	checkInitialized();
        return this._demographicImageQuality;
    }

    public int getImageMaxEdgeLength () {
    	checkInitialized();
        return this._mediaCaptureImageMaxEdgeLength;
    }

    /* (non-Javadoc)
     * @see com.brivitra.communication.SharedObject#onAttachToContext(com.brivitra.communication.EpicSettings)
     */
    @Override
    protected void onAttachToContext ( final EpicSettings epicSettings ) {
        super.onAttachToContext( epicSettings );

        this._mediaCaptureDefaultType = epicSettings.getSetting( "MediaCaptureDefaultType" );

        this._woundDefaultType = epicSettings.getSetting( WOUND_DEFAULT_TYPE_KEY );

        // DEFAULT_MAX_EDGE_LENGTH is passed to parseInt as its default argument, and the two
        // checks below then correct values that are out of range.
        this._mediaCaptureImageMaxEdgeLength = DateSerialUtil.parseInt( epicSettings.getSetting( "MediaCaptureImageMaxResolution" ), DEFAULT_MAX_EDGE_LENGTH );

        // Values below 1 become the default, and values from 1 to 255 are raised to
        // MIN_EDGE_LENGTH: 0 gives 3288, 100 gives 256, and 4000 stays 4000. The order matters,
        // because running the checks the other way round would turn 0 into 256.
        if ( this._mediaCaptureImageMaxEdgeLength<1) {
            this._mediaCaptureImageMaxEdgeLength=DEFAULT_MAX_EDGE_LENGTH;
        }
        
        if (this._mediaCaptureImageMaxEdgeLength<MIN_EDGE_LENGTH) {
            this._mediaCaptureImageMaxEdgeLength=MIN_EDGE_LENGTH;
        }

        // Both quality settings are parsed with ImageQuality.Medium as the default argument, which
        // maps to JPEG quality 84.
        this._demographicImageQuality = DateSerialUtil.parseEnum( epicSettings.getSetting( "DemographicPhotoQuality" ), ImageQuality.Medium );

        this._clinicalImageQuality = DateSerialUtil.parseEnum( epicSettings.getSetting( "MediaCaptureImageQuality" ), ImageQuality.Medium );

        // Set last, so the getters keep throwing until every field above has been assigned.
        this._isInitialized = true;
    }

    /**
     * Each constant pairs the integer exchanged through getValue, from 0 for VeryLow up to 6 for
     * VeryHigh, with the JPEG quality percentage from getJpegPercentage, from 25 up to 100.
     */
    public enum ImageQuality
            implements ValueHolder < Integer > {

        VeryLow( 0, 25 ),

        Low( 1, 32 ),

        MediumLow( 2, 66 ),

        Medium( 3, 84 ),

        MediumHigh( 4, 90 ),

        High( 5, 99 ),

        VeryHigh( 6, 100 );

        final int _serverValue;

        final int _jpegQualityValue;

        ImageQuality ( final int serverValue, final int jpegQualityValue ) {
            this._serverValue = serverValue;
            this._jpegQualityValue = jpegQualityValue;
        }

        public int getJpegPercentage () {
            return this._jpegQualityValue;
        }

        @Override
        public Integer getValue () {
            return this._serverValue;
        }

    }

}
