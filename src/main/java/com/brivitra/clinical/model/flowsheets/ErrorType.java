/*
 * Error kinds coded 0 to 2, with NoError as 0. The explicit Serializable adds nothing, since every
 * Java enum is already serializable.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum ErrorType implements ValueHolder<Integer>, Serializable
{
	NoError( 0 ),

	TemplateTooLong( 1 ),
	
	TemplateWithNoRows( 2 );

	private final int _value;

	ErrorType( int value )
	{
		_value = value;
	}

	@Override
	public Integer getValue()
	{
		return _value;
	}
}
