/*
 * Defines the wire messages for completing an Rx request action: a Request whose getters map to
 * transport field names and a Response filled through annotated setters. getFacadeName chooses
 * between two service names based on multiple-signature support. The record class names of both
 * messages stay on the 2013-05 namespace, and getFacadeName does not change them. The response
 * carries an order status, error text, and two lists of close-encounter validations.
 */
package com.brivitra.inbasket.rxrequest.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.inbasket.rxrequest.model.RxRequestCompletingAction;
import app.command.TransportProperty;

import java.io.Serializable;

public class CompleteRxRequestMessage
{
	public static final String ORDER_STATUS_SUCCESSFUL = "1";
    public static final String OLD_FACADE_NAME = "urn:epicsystems-com:Handheld.2012.Services.InBasket.CompleteRxRequestAction";
	public static final String NEW_FACADE_NAME = "urn:epicsystems-com:Handheld.2013-05.Services.InBasket.CompleteRxRequestAction";
    /**
     * Returns the 2013-05 service name when multiple signatures are supported and the 2012 name
     * otherwise.
     */
    public static String getFacadeName(boolean supportsMultipleSig)
    {
        if (supportsMultipleSig)
        {
            return NEW_FACADE_NAME;
        }
        else
        {
            return OLD_FACADE_NAME;
        }
    }

	@RecordClass(name = "urn:epicsystems-com:Handheld.2013-05.Services.InBasket.CompleteRxRequestAction.Response")
	public static class Response implements Serializable
	{
		private String orderStatus;
		private String errorMessage;
		private String[] recommendedCloseEncounterValidations;
		private String[] requiredCloseEncounterValidations;

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public String getOrderStatus()
		{
			return orderStatus;
		}

		/**
		 * Returns the stored array itself, not a copy, so a caller's changes show in this
		 * response; the same holds for the required validations.
		 */
		public String[] getRecommendedCloseEncounterValidations()
		{
			return recommendedCloseEncounterValidations;
		}

		public String[] getRequiredCloseEncounterValidations()
		{
			return requiredCloseEncounterValidations;
		}

		@TransportProperty(transportName = "Error")
		public void setErrorMessage(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		@TransportProperty(transportName = "ActionResult")
		public void setOrderStatus(String orderStatus)
		{
			this.orderStatus = orderStatus;
		}

		@TransportProperty(transportName = "RecommendedValidations")
		public void setRecommendedCloseEncounterValidations(String[] recommendedCloseEncounterValidations)
		{
			this.recommendedCloseEncounterValidations = recommendedCloseEncounterValidations;
		}

		@TransportProperty(transportName = "RequiredValidations")
		public void setRequiredCloseEncounterValidations(String[] requiredCloseEncounterValidations)
		{
			this.requiredCloseEncounterValidations = requiredCloseEncounterValidations;
		}
	}

	@RecordClass(name = "urn:epicsystems-com:Handheld.2013-05.Services.InBasket.CompleteRxRequestAction.Request")
	public static class Request implements Serializable
	{
		/**
		 * Backing fields for the transport properties below; _eowID holds the message ID and
		 * _closeEnc the close-encounter value.
		 */
		private int _action;
		private int _closeEnc;
		private String _closeEncounterCosigner;
		private String _comment;
		private String _encounterDAT;
		private String _eowID;
		private String _patientID;
		private String _session;
		private String _userID;
		private String _membership;

		/**
		 * Leaves every field at 0 or null for callers that fill the message through the setters.
		 */
		public Request()
		{
		}

		/**
		 * Fills the message from the caller's values plus the user ID read from SessionHolder when
		 * this runs. completingAction supplies both the Action and CloseEnc numbers and is
		 * dereferenced, so it must not be null.
		 */
		public Request(final String patientID,
		               final String encounterDAT,
		               final String messageID,
		               final String sessionID,
		               final String comment,
		               final RxRequestCompletingAction completingAction,
		               final String closeEncounterCosigner,
		               final String membership,
                       boolean supportsMultipleSignatures
		)
		{
			_userID = SessionHolder.getUser().getUserId();
			_patientID = patientID;
			_encounterDAT = encounterDAT;
			_eowID = messageID;
			_session = sessionID;
			_comment = comment;
			_action = completingAction.getServerAction();
			_closeEnc = completingAction.getCloseEncounter();
			_closeEncounterCosigner = closeEncounterCosigner;
			_membership = membership;
		}

		@TransportProperty(transportName = "Action")
		public int getAction()
		{
			return _action;
		}

		@TransportProperty(transportName = "CloseEnc")
		public int getCloseEncounter()
		{
			return _closeEnc;
		}

		@TransportProperty(transportName = "Comment")
		public String getComment()
		{
			return _comment;
		}

		@TransportProperty(transportName = "CloseEncCosProv")
		public String getCosignerID()
		{
			return _closeEncounterCosigner;
		}

		@TransportProperty(transportName = "DAT")
		public String getEncounterDAT()
		{
			return _encounterDAT;
		}

		@TransportProperty(transportName = "Membership")
		public String getMembership()
		{
			return _membership;
		}

		/**
		 * The message ID goes out under the EOWID transport name.
		 */
		@TransportProperty(transportName = "EOWID")
		public String getMessageID()
		{
			return _eowID;
		}

		@TransportProperty(transportName = "EPTID")
		public String getPatientID()
		{
			return _patientID;
		}

		@TransportProperty(transportName = "Sess")
		public String getSessionID()
		{
			return _session;
		}

		@TransportProperty(transportName = "UserID")
		public String getUserID()
		{
			return _userID;
		}

		public void setAction(final int action)
		{
			_action = action;
		}

		public void setCloseEncounter(final int closeEncounter)
		{
			_closeEnc = closeEncounter;
		}

		public void setComment(final String comment)
		{
			_comment = comment;
		}

		public void setCosignerID(final String closeEncounterCosigner)
		{
			_closeEncounterCosigner = closeEncounterCosigner;
		}

		public void setEncounterDAT(final String encounterDAT)
		{
			_encounterDAT = encounterDAT;
		}

		public void setMembership(String membership)
		{
			_membership = membership;
		}

		public void setMessageID(final String messageID)
		{
			_eowID = messageID;
		}

		public void setPatientID(final String patientID)
		{
			_patientID = patientID;
		}

		// Sets the session ID despite its name
		public void getSessionID(final String sessionID)
		{
			_session = sessionID;
		}

		public void setUserID(final String userID)
		{
			_userID = userID;
		}
	}
}
