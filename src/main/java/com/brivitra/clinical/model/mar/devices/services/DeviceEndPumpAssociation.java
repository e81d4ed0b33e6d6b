/*
 * Request and response records for a command named from COMMAND_NAME. The request identifies a
 * patient by ID and DAT, plus an order ID and an end instant. The response returns a single result
 * string.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

import java.util.Date;

public class DeviceEndPumpAssociation {
	public static final String COMMAND_NAME = "Epic.Mobile.MAR.Devices.EndPumpAssociation";
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static class Response {
		private String _result;
		
		public String getResult() {
			return _result;
		}
		
		public void setResult(String result) {
			_result = result;
		}
	}
	
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static class Request {
		private String _patientID;
		private String _patientDAT;
		private String _orderID;
		/**
		 * The Date is stored and returned as the same object, so changing it after setEndInstant
		 * also changes the request. It stays null until set.
		 */
		private Date _endInstant;
		
		public Date getEndInstant() {
			return _endInstant;
		}
		
		public String getOrderID() {
			return _orderID;
		}
		
		public String getPatientDAT() {
			return _patientDAT;
		}
		
		public String getPatientID() {
			return _patientID;
		}
		
		public void setEndInstant(Date endInstant) {
			_endInstant = endInstant;
		}
		
		public void setOrderID(String orderID) {
			_orderID = orderID;
		}
		
		public void setPatientDAT(String patientDAT) {
			_patientDAT = patientDAT;
		}
		
		public void setPatientID( String patientID ) {
			_patientID = patientID;
		}
	}
}
