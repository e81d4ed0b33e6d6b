/*
 * Describes the request and response for a command that updates one provider field within an order
 * session. The request names the field, the section type it belongs to and whether the treatment
 * team toggle is on. The response returns any error messages together with the refreshed provider
 * selection details for that field.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

public final class UpdateProviders
{
	public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.UpdateProviders";

	/**
	 * Private so the class is never instantiated and serves only as a holder for the command name
	 * and nested types.
	 */
	private UpdateProviders() { }

	@RecordClass(name = "Epic.Mobile.OrderEntry.UpdateProviders.Request")
	public static final class Request implements Serializable
	{
		/**
		 * details of the field to update
		 */
		private ProviderFieldInfo _field;
		private String _orderSession;
		/**
		 * the type of the section we are updating
		 */
		private ProviderSelectionSectionType _sectionType;

		/**
		 * If the Treatment Team Toggle is checked
		 */
		private boolean _treatmentTeamToggleIsOn;

		public ProviderFieldInfo getField() { return _field; }
		public String getOrderSession() { return _orderSession; }
		/**
		 * The section type getter and setter are the only members of this request marked local, so
		 * change both annotations together to keep the pair consistent.
		 */
		@RecordProperty(local = true)
		public ProviderSelectionSectionType getSectionType() { return _sectionType; }
		public boolean getTreatmentTeamToggleIsOn() { return _treatmentTeamToggleIsOn; }

		public void setField(ProviderFieldInfo value) { _field = value; }
		public void setOrderSession(String value) { _orderSession = value; }
		@RecordProperty(local = true)
		public void setSectionType(ProviderSelectionSectionType value) { _sectionType = value; }
		public void setTreatmentTeamToggleIsOn(boolean value) { _treatmentTeamToggleIsOn = value; }
	}

	@RecordClass(name = "Epic.Mobile.OrderEntry.UpdateProviders.Response")
	public static final class Response implements Serializable
	{
		/**
		 * An array, so several errors can come back from one update, where the other order
		 * commands shown return a single error string.
		 */
		private ErrorMessage[] _errorMessages;
		private ProviderSelectionInfo _fieldInformation;

		public ErrorMessage[] getErrorMessages() { return _errorMessages; }
		public ProviderSelectionInfo getFieldInformation() { return _fieldInformation; }

		public void setErrorMessages(ErrorMessage[] errorMessages) { _errorMessages = errorMessages; }
		public void setFieldInformation(ProviderSelectionInfo value) { _fieldInformation = value; }
	}
}
