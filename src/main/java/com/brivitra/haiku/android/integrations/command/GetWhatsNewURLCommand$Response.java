package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * getWhatsNewURL returns null until a value is set.
 */
@RecordClass(name = "Epic.Mobile.EpicEarth.GetWhatsNewURL.Response")
public final class GetWhatsNewURLCommand$Response implements Serializable {
	private String _whatsNewURL;

	public String getWhatsNewURL() {
		return _whatsNewURL;
	}

	public void setWhatsNewURL(final String value) {
		_whatsNewURL = value;
	}
}
