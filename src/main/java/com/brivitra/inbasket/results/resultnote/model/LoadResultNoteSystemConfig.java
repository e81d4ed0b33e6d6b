/*
 * Holds the department-bound result note configuration returned for the LoadResultNoteSystemConfig
 * command, plus an empty Request record. The LPR38 transport value decides whether notes are filed
 * as quick notes. LPR39, or setDefaultNoteBody, supplies the default note body. _isSettingsLoaded
 * changes only through setSettingsLoaded.
 */
package com.brivitra.inbasket.results.resultnote.model;

import app.command.TransportProperty;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;

public class LoadResultNoteSystemConfig
{

	public static final String COMMAND_NAME = "Epic.Mobile.InBasket.LoadResultNoteSystemConfig";

	@RecordClass(name = COMMAND_NAME+".Response")
	public static class ResultNoteSystemConfig extends SharedObject implements Serializable
	{

		//PRIVATE STATIC FINAL FIELDS
		private static final int FILE_AS_QUICKNOTE_TRUE = 1;
		private static final String LPR38 = "LPR38";
		private static final String LPR39 = "LPR39";

		private boolean _isSettingsLoaded;

		//PRIVATE FIELDS
		private boolean _useDefaultQuickNote;
		private String _defaultNoteBody;

		@Override
		@TransportProperty(local = true)
		public ContextType getBoundContextType()
		{
			return ContextType.DEPARTMENT;
		}

		public String getDefaultNoteBody()
		{
			return _defaultNoteBody;
		}

		public boolean isSettingsLoaded()
		{
			return _isSettingsLoaded;
		}

		public void setDefaultNoteBody(String defaultNoteBody)
		{
			_defaultNoteBody = defaultNoteBody;
		}

		@TransportProperty(transportName = LPR38)
		public void setLpr38(String lpr38)
		{
			// Only a parsed value equal to FILE_AS_QUICKNOTE_TRUE (1) turns the flag on, and any
			// other result turns it off. This overwrites whatever setUseDefaultQuickNote stored
			// earlier.
			int fileAsQuickNote = DateSerialUtil.parseInt(lpr38, 2);
			_useDefaultQuickNote = (fileAsQuickNote == FILE_AS_QUICKNOTE_TRUE);
		}

		@TransportProperty(transportName = LPR39)
		public void setLpr39(String lpr39)
		{
			// Writes the same field as setDefaultNoteBody, so whichever of the two runs last
			// decides the body.
			_defaultNoteBody = lpr39;
		}

		public void setSettingsLoaded(boolean isSettingsLoaded)
		{
			_isSettingsLoaded = isSettingsLoaded;
		}

		public void setUseDefaultQuickNote(boolean useDefaultQuickNote)
		{
			_useDefaultQuickNote = useDefaultQuickNote;
		}

		public boolean shouldFileAsQuickNote()
		{
			return _useDefaultQuickNote;
		}

	}
	@RecordClass(name = COMMAND_NAME+".Request")
	public static class Request implements Serializable
	{

	}

}
