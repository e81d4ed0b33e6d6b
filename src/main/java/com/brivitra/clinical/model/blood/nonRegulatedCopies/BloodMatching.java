/*
 * Three barcode matching modes for blood, each carrying a fixed integer code that getValue
 * returns.
 */
package com.brivitra.clinical.model.blood.nonRegulatedCopies;

import com.brivitra.util.ValueHolder;

public enum  BloodMatching implements ValueHolder<Integer>{


	NoBarcoding( 0 ),
    Barcoding( 1 ),
    BarcodingWithoutMatching( 2 );
    
    private final int _value;
    
	BloodMatching( int value )
	{
		_value = value;
	}
	@Override
	public Integer getValue()
	{
		return _value;
	}
	
}
