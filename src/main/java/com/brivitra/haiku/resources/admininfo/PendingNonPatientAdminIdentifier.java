/*
 * Stateless identifier whose URI is a fixed string, so every instance yields the same URI.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.switchboard.Identifier;

public final class PendingNonPatientAdminIdentifier extends Identifier
{
	/**
	 * Nothing to copy, so a fresh instance is returned.
	 */
	@Override
	public Identifier copy()
	{
		return new PendingNonPatientAdminIdentifier();
	}

	@Override
	public String getURI()
	{
		return "PendingNonPatientAdminIdentifier";
	}

}
