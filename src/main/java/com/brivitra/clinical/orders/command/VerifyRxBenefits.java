/*
 * Holds the request and response shapes for a command that checks a patient's prescription
 * benefits. The request identifies the patient by an ID and a DAT value. The response returns
 * per-plan benefit details, a count of inactive plans, the patient's demographics, a numeric
 * status code with its message, and an error message.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.BenefitDetails;
import com.brivitra.clinical.orders.model.Demographics;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Verifies Rx benefits information for a patient
 */
public class VerifyRxBenefits
{
	public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.VerifyRxBenefits";

	@RecordClass(name = "Epic.Mobile.OrderEntry.VerifyRxBenefits.VerifyRxBenefitsRequest")
	public static class Request
	{
		private String _patientDAT;
		private String _patientID;

		public String getPatientDAT() { return _patientDAT; }
		public String getPatientID() { return _patientID; }

		public void setPatientDAT(String patientDAT) { _patientDAT = patientDAT; }
		public void setPatientID(String patientID) { _patientID = patientID; }
	}

	@RecordClass(name = "Epic.Mobile.OrderEntry.VerifyRxBenefits.VerifyRxBenefitsResponse")
	public static class Response implements Serializable
	{
		private BenefitDetails[] _benefitDetails;
		private String _errorMessage;
		/**
		 * Kept as its own count: nothing here ties it to the length of _benefitDetails, so set it
		 * independently.
		 */
		private int _inactivePlansCount;
		private Demographics _patientDemographics;
		/** 0 = No RxBenefit; 1 = has RxBenefit ID; 2 = Has RxBenefit ID, but not active*/
		private int _statusCode;
		/**
		 * Text to show alongside _statusCode; for example, a code of 2 pairs with a message about
		 * an RxBenefit ID that exists but is not active.
		 */
		private String _statusMessage;

		public BenefitDetails[] getBenefitDetails() { return _benefitDetails; }
		public String getErrorMessage() { return _errorMessage; }
		public int getInactivePlansCount() { return _inactivePlansCount; }
		public Demographics getPatientDemographics() { return _patientDemographics; }
		public int getStatusCode() { return _statusCode; }
		public String getStatusMessage() { return _statusMessage; }

		public void setBenefitDetails(BenefitDetails[] benefitDetails) { _benefitDetails = benefitDetails; }
		public void setErrorMessage(String errorMessage) { _errorMessage = errorMessage; }
		public void setInactivePlansCount(int inactivePlansCount) { _inactivePlansCount = inactivePlansCount; }
		public void setPatientDemographics(Demographics patientDemographics) { _patientDemographics = patientDemographics; }
		public void setStatusCode(int statusCode) { _statusCode = statusCode; }
		public void setStatusMessage(String statusMessage) { _statusMessage = statusMessage; }
	}
}
