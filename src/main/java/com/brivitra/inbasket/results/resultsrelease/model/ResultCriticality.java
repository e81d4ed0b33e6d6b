/*
 * Maps a result note order's status code to a criticality level and gives the icon resource for
 * that level. fromResultNoteOrder picks one of two lookup tables depending on the web service
 * version flag. getImageIconResource uses the same flag to choose between the current and legacy
 * icons.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.inbasket.results.resultnote.model.ResultNoteOrder;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.ValueHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for the abnormality of a result.
 */
public enum ResultCriticality implements ValueHolder<Integer>
{
	None( 0, 0, 0 ),
	
	Abnormal( 1, 
			DrawableRes.ABNORMAL,
			DrawableRes.ABNORMAL_LEGACY ),
	
	Panic( 2, 
			DrawableRes.PANIC,
			DrawableRes.PANIC_LEGACY );
	
	private static final Map<String, ResultCriticality> RESULT_NOTE_CRITICALITY_MAPPING;
	private static final Map<String, ResultCriticality> LEGACY_RESULT_NOTE_CRITICALITY_MAPPING;
    
	private final int _value;
    private final int _imageIconResource;
    private final int _legacyImageIconResource;
    
    static
    {
    	RESULT_NOTE_CRITICALITY_MAPPING = new HashMap<>();
    	
    	RESULT_NOTE_CRITICALITY_MAPPING.put( "0", None );
    	RESULT_NOTE_CRITICALITY_MAPPING.put( "1", Abnormal );
    	RESULT_NOTE_CRITICALITY_MAPPING.put( "2", Panic );
    	
    	LEGACY_RESULT_NOTE_CRITICALITY_MAPPING = new HashMap<>();
    	
    	// The legacy table has no entry that maps to Panic. Status "2" gives None here but Panic
    	// in the current table.
    	LEGACY_RESULT_NOTE_CRITICALITY_MAPPING.put( "2", None );
    	LEGACY_RESULT_NOTE_CRITICALITY_MAPPING.put( "1", Abnormal );
    }
    
    private ResultCriticality( int value, int imageIconResource, int legacyImageIconResource )
    {
        _value = value;
        _imageIconResource = imageIconResource;
        _legacyImageIconResource = legacyImageIconResource;
    }
    
    public static ResultCriticality fromResultNoteOrder( ResultNoteOrder order, 
    		boolean currentWebserviceVersion )
    {
    	// A null order, a null or unknown status, or a status found only in the other table all
    	// fall through to None. For example, status "0" with the legacy flag is not in the legacy
    	// table and yields None.
    	if( order == null )
    		return None;
    	
    	String orderStatus = order.getOrderStatus();
    	
    	if( currentWebserviceVersion )
    	{
	    	if( RESULT_NOTE_CRITICALITY_MAPPING.containsKey( orderStatus ) )
	    		return RESULT_NOTE_CRITICALITY_MAPPING.get( orderStatus );
    	}
    	
    	else
    	{
	    	if( LEGACY_RESULT_NOTE_CRITICALITY_MAPPING.containsKey( orderStatus ) )
	    		return LEGACY_RESULT_NOTE_CRITICALITY_MAPPING.get( orderStatus );
    	}
    	
    	return None;
    }
    
    /**
     * If the current web service version is used, the normal image icon resource
     * will be returned. If not, then the image icon resource for the legacy web service will
     * be returned.
     */
    public int getImageIconResource( boolean currentWebserviceVersion )
    {
    	if( currentWebserviceVersion )
    		return _imageIconResource;
    	else
    		return _legacyImageIconResource;
    }

    @Override
    public Integer getValue()
    {
        // Returns the level 0, 1 or 2, which is set per constant and is separate from the status
        // keys used in the lookup tables.
        return _value;
    }
}
