/*
 * A record class tagged with @RecordClass carrying a status message and an external-allergies
 * flag, created empty and filled through its setters.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.AllergyResponse")
class AllergyResponse
{
	public AllergyResponse()
	{
	}
	
	/**
	 * False until setExternalAllergies is called.
	 */
	private boolean _externalAllergies;

	public boolean isExternalAllergies() {
		return _externalAllergies;
	}

	public void setExternalAllergies(boolean externalAllergies) {
		this._externalAllergies = externalAllergies;
	}
	
	private String _statusMessage;

	public String getStatusMessage()
	{
		return _statusMessage;
	}

	public void setStatusMessage(String statusMessage)
	{
		this._statusMessage = statusMessage;
	}
}
