/*
 * Keeps the wound documentation status as a local enum with integer codes, converted from the
 * resource-layer status by fromValue.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * Wound documentation status, mapped from the resource entity status.
 */
public enum WoundDocumentationStatus implements ValueHolder<Integer>, Serializable
{
	Disabled(0),
	MissingRequiredConfiguration(1),
	Enabled(2);

	private final int _value;

	WoundDocumentationStatus(int value)
	{
		_value = value;
	}

	/**
	 * MissingRequiredConfiguration and Enabled map to their namesakes. Every other resource value,
	 * including any added later, becomes Disabled.
	 */
	public static WoundDocumentationStatus fromValue(com.brivitra.haiku.resources.flowsheets.WoundDocumentationStatus woundDocumentationStatus)
	{
		switch(woundDocumentationStatus)
		{
			case MissingRequiredConfiguration: return MissingRequiredConfiguration;
			case Enabled:
				return Enabled;
		}
		return Disabled;
	}

	@Override
	public Integer getValue()
	{
		return _value;
	}
}
