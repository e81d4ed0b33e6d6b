package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Sends the order session and the signing providers, and returns a validation status with any
 * warning HTML to show.
 */
public class ValidateOrders
{
	public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.ValidateOrders";

	@RecordClass(name = "Epic.Mobile.OrderEntry.ValidateOrders.Request")
	public static final class Request implements Serializable
	{
		/**
		 * All provider and supervision values are plain strings passed as the caller sets them;
		 * none are checked here.
		 */
		private String _authorizingProviderID;
		private String _cosignerID;
		private String _orderSession;
		private String _supervisingProviderID;
		private String _supervisionType;

		public String getAuthorizingProviderID() { return _authorizingProviderID; }
		public String getCosignerID() { return _cosignerID; }
		public String getOrderSession() { return _orderSession; }
		public String getSupervisingProviderID() { return _supervisingProviderID; }
		public String getSupervisionType() { return _supervisionType; }

		public void setAuthorizingProviderID(String authorizingProviderID) { _authorizingProviderID = authorizingProviderID; }
		public void setCosignerID(String cosignerID) { _cosignerID = cosignerID; }
		public void setOrderSession(String orderSession) { _orderSession = orderSession; }
		public void setSupervisingProviderID(String supervisingProviderID) { _supervisingProviderID = supervisingProviderID; }
		public void setSupervisionType(String supervisionType) { _supervisionType = supervisionType; }
	}

	@RecordClass(name = "Epic.Mobile.OrderEntry.ValidateOrders.Response")
	public static final class Response implements Serializable
	{
		/**
		 * The accessors use the longer name AuthenticationApplicableContextList, while the field
		 * keeps the short name.
		 */
		private int[] _applicableContextList;
		private String _errorMessage;
		private String _orderValidationHeader;
		/**
		 * Defaults to false, so a response that never sets it keeps the client on the Sign Orders
		 * screen.
		 */
		private boolean _suppressRevalidation;
		/**
		 * One HTML string per entry; the header from setOrderValidationHeader goes above them.
		 */
		private String[] _validationHTML;
		/**
		 * Holds 0, 1 or 2 as described on the setter; any other value has no meaning defined here.
		 */
		private int _validationStatus;

		public int[] getAuthenticationApplicableContextList() { return _applicableContextList; }
		public String getErrorMessage() { return _errorMessage; }
		public String getOrderValidationHeader() { return _orderValidationHeader; }
		public boolean getSuppressRevalidation() { return _suppressRevalidation; }
		public String[] getValidationHTML() { return _validationHTML; }
		public int getValidationStatus() { return _validationStatus; }

		/**
		 * The contexts for which the current authentication request is applicable.
		 */
		public void setAuthenticationApplicableContextList(int[] authenticationApplicableContextList) { _applicableContextList = authenticationApplicableContextList; }
		public void setErrorMessage(String errorMessage) { _errorMessage = errorMessage; }

		/**
		 * html header to display above the validation warnings
		 */
		public void setOrderValidationHeader(String orderValidationHeader) { _orderValidationHeader = orderValidationHeader; }

		/**
		 * If there are no warnings after validation, just sign the orders and do not return to the Sign Orders screen. default: false
		 */
		public void setSuppressRevalidation(boolean suppressRevalidation) { _suppressRevalidation = suppressRevalidation; }

		/**
		 * html explaining any problems/warnings, suitable for display in a webview
		 */
		public void setValidationHTML(String[] validationHTML) { _validationHTML = validationHTML; }

		/** 0 = orders are good to sign, 1 = there are warnings, 2 = there are errors
		 */
		public void setValidationStatus(int validationStatus) { _validationStatus = validationStatus; }

	}
}
