/*
 * Record describing one conflict from the device conflict check: its type, the association and
 * disassociation times, and patient, bed, room, unit, pump and order names.
 * CheckForConflicts.Response.hasConflicts reads only the conflict type. It treats NoError and
 * Undefined as no conflict and any other value, including null, as a conflict. Every field starts
 * null and is filled only through setters.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

import java.util.Date;

@RecordClass(name = "Epic.Mobile.MAR.Devices.ConflictDetail")
public class ConflictDetail {
	private Date associationTime;
	private ConflictType conflictType;
	private Date disassociationTime;
	private String patientName;
	private String patientBed;
	private String patientRoom;
	private String patientUnit;
	private String pumpName;
	private String orderName;

	public Date getAssociationTime()
	{
		return associationTime;
	}

	public ConflictType getConflictType()
	{
		return conflictType;
	}
	
	public Date getDisassociationTime()
	{
		return disassociationTime;
	}
	
	public String getOrderName() {
		return orderName;
	}
	
	public String getPatientBed()
	{
		return patientBed;
	}
	
	public String getPatientName()
	{
		return patientName;
	}
	
	public String getPatientRoom()
	{
		return patientRoom;
	}
	
	public String getPatientUnit()
	{
		return patientUnit;
	}
	
	public String getPumpName()
	{
		return pumpName;
	}
	
	public void setAssociationTime(Date a)
	{
		associationTime = a;
	}
	
	public void setConflictType(final ConflictType conflictType)
	{
		this.conflictType = conflictType;
	}
	
	public void setDisassociationTime(Date d)
	{
		disassociationTime = d;
	}
	
	public void setOrderName(String n) {
		orderName = n;
	}
	
	public void setPatientBed(String b)
	{
		patientBed = b;
	}
	
	public void setPatientName(String n)
	{
		patientName = n;
	}
	
	public void setPatientRoom(String r)
	{
		patientRoom = r;
	}
	
	public void setPatientUnit(String u)
	{
		patientUnit = u;
	}
	
	public void setPumpName(String p)
	{
		pumpName = p;
	}
}
