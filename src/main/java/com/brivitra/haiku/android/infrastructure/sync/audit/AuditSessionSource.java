package com.brivitra.haiku.android.infrastructure.sync.audit;

import com.brivitra.util.ValueHolder;

/**
 * Source of audited actions.
 */
public enum AuditSessionSource implements ValueHolder<String>
{
	/**
	 * Sync based access
	 */
	Sync( "Sync" ),
	/**
	 * The lone semicolon ends the constant list. The string given to each constant is what
	 * getValue returns.
	 */
	;

	private final String _value;

	/**
	 * Creates a new AuditSessionSource with the specified internal value.
	 * @param value The internal value for this enum value.
	 */
	private AuditSessionSource(final String value)
	{
		this._value = value;
	}

	/**
	 * Gets the internal value of this source.
	 * @return The internal string value for this source.
	 */
	@Override
	public String getValue()
	{
		return this._value;
	}

}
