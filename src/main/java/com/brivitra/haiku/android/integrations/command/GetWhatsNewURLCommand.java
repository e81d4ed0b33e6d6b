/*
 * Carries the records of the server command that returns the release-notes address. The request
 * has no fields; the response holds one URL string, which stays null when none is set, and the
 * activity then shows its unavailable toast.
 */
package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetWhatsNewURLCommand command.
 */
public final class GetWhatsNewURLCommand
{
	private GetWhatsNewURLCommand() {}

    @RecordClass(name = "Epic.Mobile.EpicEarth.GetWhatsNewURL.Request")
    public static final class Request implements Serializable {}

	@RecordClass(name = "Epic.Mobile.EpicEarth.GetWhatsNewURL.Response")
	public static final class Response implements Serializable {
		private String _whatsNewURL;

		public String getWhatsNewURL() {
			return _whatsNewURL;
		}

		public void setWhatsNewURL(final String value) {
			_whatsNewURL = value;
		}
	}
}
