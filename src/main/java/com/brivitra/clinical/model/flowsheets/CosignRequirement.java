package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

/**
 * The cosign requirements for a flowsheet value.
 */
public enum CosignRequirement implements ValueHolder<Integer>
{
	/**
	 * No cosign requirement.
	 */
	None( 0 ),

	/**
	 * The user must cosign the value.
	 */
	Required( 1 ),

	/**
	 * Codes are not contiguous with Unknown: 0 to 3 are requirements, and -1 marks unset.
	 */
	Chosen( 2 ),

	/**
	 * Cosigning is required, but the value can still be filed.
	 */
	RequiredCanFile( 3 ),

	/**
	 * Used to represent that the CosignRequirement was not set for the object.
	 */
	Unknown( -1 );

	private final int _value;

	CosignRequirement( int value )
	{
		_value = value;
	}

	/**
	 * Unmatched codes return null. Only -1 yields Unknown, so null and Unknown mean different
	 * things to callers.
	 */
	public static CosignRequirement fromValue( int value )
	{
		for ( CosignRequirement requirement : values() )
		{
			if ( requirement.getValue() == value )
				return requirement;
		}
		return null;
	}

	@Override
	public Integer getValue()
	{
		return _value;
	}
}
