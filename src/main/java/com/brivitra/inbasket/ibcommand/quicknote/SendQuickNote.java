/*
 * Defines the serializable Request and Response records for the quick-note send command, each
 * tagged with a record name for the serialization layer. createRequest fills a Request with
 * message, membership, signing type, reassignment flag, checked OOC recipients, note and
 * recipients. It attaches the IBCommand only when the capability provider reports the legacy
 * executor. The Response returns an alertable, a routing-error flag, the recipient status and the
 * checked OOC recipients string.
 */
package com.brivitra.inbasket.ibcommand.quicknote;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.Recipient;
import com.brivitra.util.CapabilityProvider;

import java.io.Serializable;

public final class SendQuickNote
{

	@RecordClass(name = "Epic.Mobile.InBasket.SendQuickNote.Response")
	public static final class Response implements Serializable
	{
		public Alertable getAlertable()
		{
			return _alertable;
		}

		public String getCheckedOOCRecipients()
		{
			return _checkedOOCRecipients;
		}

		public boolean getIsRoutingError()
		{
			return _isRoutingError;
		}

		public MessageSummaryList.RecipientStatus getMessageStatus()
		{
			return _messageStatus;
		}

		public void setAlertable(Alertable value)
		{
			this._alertable = value;
		}

		public void setCheckedOOCRecipients(String value)
		{
			this._checkedOOCRecipients = value;
		}

		public void setIsRoutingError(boolean value)
		{
			this._isRoutingError = value;
		}

		/**
		 * The setter takes a raw int but the getter returns the enum. The value is converted once
		 * here through getRecipientStatusFromInt and the int is not kept.
		 */
		public void setMessageStatus(int messageStatus)
		{
			_messageStatus = MessageSummaryList.RecipientStatus.getRecipientStatusFromInt(messageStatus);
		}

		private Alertable _alertable;

		private boolean _isRoutingError;

		private MessageSummaryList.RecipientStatus _messageStatus;

		private String _checkedOOCRecipients;

	}

	/**
	 * Builds the request for sending a quick note.
	 */

	public static Request createRequest(String messageId, String membership, int signingType,
			boolean reassignResponsibility, String checkedOOCRecipients, Note note, IBCommand command,
			Recipient[] selectedRecipients, CapabilityProvider capabilityProvider)
	{
		// Only the legacy command executor needs the IBCommand sent along with the request
		boolean usesLegacyExecutor = command.getEpicCommand().usesLegacyCommandExecutor(capabilityProvider);
		// command must be non-null even when it is not sent, because its EpicCommand is queried
		// above. When the check returns false, the Request's _command stays null and getCommand
		// returns null.
		Request request = new Request(messageId, membership, signingType, reassignResponsibility, checkedOOCRecipients,
				note, usesLegacyExecutor ? command : null, selectedRecipients);
		return request;
	}

	/**
	 * The no-argument constructor and setters below allow a Request to be filled field by field,
	 * as an alternative to the full constructor.
	 */
	@RecordClass(name = "Epic.Mobile.InBasket.SendQuickNote.Request")
	public static final class Request implements Serializable
	{
		public String getCheckedOOCRecipients()
		{
			return _checkedOOCRecipients;
		}

		public IBCommand getCommand()
		{
			return _command;
		}

		public String getMembership()
		{
			return _membership;
		}

		public String getMessageID()
		{
			return _messageID;
		}

		public Note getNote()
		{
			return _note;
		}

		public Recipient[] getRecipients()
		{
			return _recipients;
		}

		public int getSigningType()
		{
			return _signingType;
		}

		public boolean isReassignResponsibility()
		{
			return _reassignResponsibility;
		}

		public void setCheckedOOCRecipients(String value)
		{
			this._checkedOOCRecipients = value;
		}

		public void setCommand(IBCommand value)
		{
			this._command = value;
		}

		public void setMembership(String value)
		{
			this._membership = value;
		}

		public void setMessageID(String value)
		{
			this._messageID = value;
		}

		public void setNote(Note value)
		{
			this._note = value;
		}

		public void setReassignResponsibility(boolean value)
		{
			this._reassignResponsibility = value;
		}

		public void setRecipients(Recipient[] value)
		{
			// The array reference is stored as passed and returned as is by getRecipients, so
			// later changes to the caller's array show in the Request.
			this._recipients = value;
		}

		public void setSigningType(int value)
		{
			this._signingType = value;
		}

		private String _checkedOOCRecipients;

		private IBCommand _command;

		private String _membership;

		private String _messageID;

		private Note _note;

		private boolean _reassignResponsibility;

		private Recipient[] _recipients;

		private int _signingType;

		/**
		 * Fields keep Java defaults (null, 0, false) until setters are called.
		 */
		public Request()
		{
		}

		/**
		 * Arguments come in a different order from the field declarations, so callers must follow
		 * this parameter list. command may be null when built by createRequest.
		 */
		@RecordProperty(local = true)
		public Request(String messageId, String membership, int signingType, boolean reassignResponsibility,
				String checkedOOCRecipients, Note note, IBCommand command, Recipient[] recipients)
		{
			this._messageID = messageId;
			this._membership = membership;
			this._signingType = signingType;
			this._reassignResponsibility = reassignResponsibility;
			this._checkedOOCRecipients = checkedOOCRecipients;
			this._note = note;
			this._command = command;
			this._recipients = recipients;
		}
	}

}
