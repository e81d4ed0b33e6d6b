/*
 * Abnormal status codes, with NotSet as -1; fromValue reverses getValue.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

public enum AbnormalStatus implements ValueHolder<Integer>
{
	Normal( 0 ),
	Abnormal( 1 ),
	NotSet( -1 );
	
	private final int _value;
	
	AbnormalStatus( int value )
	{
		_value = value;
	}
	
	/**
	 * Returns null, not NotSet, for an unknown code such as 5.
	 */
	public static AbnormalStatus fromValue( int value )
	{
		for( AbnormalStatus status : values() )
		{
			if ( status.getValue() == value )
				return status;
		}
		return null; 
	}
	
	@Override
	public Integer getValue()
	{
		return _value;
	}
}
