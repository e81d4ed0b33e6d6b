/*
 * Defines the request and response records of a device conflict check, both named from
 * COMMAND_NAME. The request carries patient, device, order, dose unit, channel, association type,
 * times, an optional alert action and two flags. The response carries a conflict detail, a title
 * and message, a list of alert actions and a running-infusion warning. hasConflicts decides from
 * the response alone whether a conflict was reported.
 */
package com.brivitra.clinical.model.mar.devices.services;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;

import java.util.Date;
import java.util.List;

public class CheckForConflicts {
	/**
	 * Prefix for both record names, so changing it renames the request and the response together.
	 */
	public static final String COMMAND_NAME = "Epic.Mobile.MAR.Devices.CheckForConflicts";
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static class Response {
		/**
		 * The getter returns the stored list itself rather than a copy, so callers share it with
		 * the response.
		 */
		private List<AlertAction> actions;
		private ConflictDetail _conflictDetail;
		private String message;
		private String title;
		private DeviceRunningInfusionWarning _runningInfusionWarning;
		
		public List<AlertAction> getActions() {
			return actions;
		}
		
		public ConflictDetail getConflictDetail()
		{
			return _conflictDetail;
		}
		
		public String getMessage() {
			return message;
		}

		public DeviceRunningInfusionWarning getRunningInfusionWarning()
		{
			return _runningInfusionWarning;
		}

		public String getTitle() {
			return title;
		}
		
		/**
		 * When a conflict detail is present, it alone decides the answer and the title is ignored.
		 * Without a detail, a non-empty title counts as a conflict; TextUtils.isEmpty treats both
		 * null and "" as empty. For example, a null detail with title "" returns false.
		 */
		public boolean hasConflicts()
		{
			if (getConflictDetail() != null) 
			{				
				// Any type other than NoError or Undefined counts as a conflict, including
				// Unchecked, the Missing* types and a null type. A null type equals neither
				// constant, so the negation yields true.
				return !(getConflictDetail().getConflictType() == ConflictType.NoError || getConflictDetail().getConflictType() == ConflictType.Undefined);
			}
			
			return !TextUtils.isEmpty(getTitle());
		}
		
		public void setActions(List<AlertAction> actions) {
			this.actions = actions;
		}
		
		public void setConflictDetail(ConflictDetail conflictDetail)
		{
			_conflictDetail = conflictDetail;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}

		public void setRunningInfusionWarning(final DeviceRunningInfusionWarning infusionWarning)
		{
			_runningInfusionWarning = infusionWarning;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static class Request {
		/**
		 * Both times are null until set.
		 */
		private Date associationTime;
		private Date disassociationTime;
		private String deviceID;
		private String patientDAT;
		private String patientID;
		private AssociationType associationType;
		private ConflictType conflictType;
		/**
		 * Both flags default to false until their setters run.
		 */
		private boolean resetDirtyPumps;
		private boolean shouldPerformRunningInfusionChecks;
		private ChannelType channelType;
		private String orderID;
		private String doseUnit;
		private String inpatientDataID;
		private AlertAction action;
		
		public AlertAction getAction() {
			return action;
		}
		
		public Date getAssociationTime() {
			return associationTime;
		}
		
		public AssociationType getAssociationType() {
			return associationType;
		}
		
		public ChannelType getChannelType() {
			return channelType;
		}

		public ConflictType getConflictType() {
			return conflictType;
		}

		public String getDeviceID() {
			return deviceID;
		}

		public Date getDisassociationTime() {
			return disassociationTime;
		}

		public String getDoseUnit() {
			return doseUnit;
		}
		
		public String getInpatientDataID() {
			return inpatientDataID;
		}
		
		public String getOrderID() {
			return orderID;
		}
		
		public String getPatientDAT() {
			return patientDAT;
		}
		
		public String getPatientID() {
			return patientID;
		}
		
		public boolean getResetDirtyPumps() {
			return resetDirtyPumps;
		}
		
		public boolean getShouldPerformRunningInfusionChecks()
		{
			return shouldPerformRunningInfusionChecks;
		}
		
		public void setAction(AlertAction action)
		{
			this.action = action;
		}
		
		public void setAssociationTime(Date associationTime) {
			this.associationTime = associationTime;
		}
		
		public void setAssociationType(AssociationType a)
		{
			associationType = a;
		}
		
		public void setChannelType(ChannelType type)
		{
			channelType = type;
		}
		
		public void setConflictType(ConflictType ct) {
			conflictType = ct;
		}
		
		public void setDeviceID(String deviceID)
		{
			this.deviceID = deviceID;
		}
		
		public void setDisassociationTime(Date disassociationTime) {
			this.disassociationTime = disassociationTime;
		}
		
		public void setDoseUnit(final String doseUnit)
		{
			this.doseUnit = doseUnit;
		}

		public void setInpatientDataID(final String inpatientDataID)
		{
			this.inpatientDataID = inpatientDataID;
		}
		
		public void setOrderID(final String orderID)
		{
			this.orderID = orderID;
		}
		
		public void setPatientDAT(String patientDAT) {
			this.patientDAT = patientDAT;
		}
		
		public void setPatientID(String patientID) {
			this.patientID = patientID;
		}

		public void setResetDirtyPumps(boolean resetDirtyPumps) {
			this.resetDirtyPumps = resetDirtyPumps;
		}
		
		public void setShouldPerformRunningInfusionChecks(final boolean shouldPerformRunningInfusionChecks)
		{
			this.shouldPerformRunningInfusionChecks = shouldPerformRunningInfusionChecks;
		}
	}
}
