/*
 * Patient record carried in LegacyResponse.Patients and annotated for both record and transport
 * serialization. The annotated fields below map to different keys in each form, so renaming them
 * or their keys changes what is read from the wire.
 */
package com.brivitra.haiku.resources.schedule.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.Patient" )
@Exposed( 1 )
@TransportService
final class Patient
{
	public String Address;
	public String AdmDx;
	public String AdmissionInstant;
	
	public boolean Admitted;
	public String Age;
	public String Allergy;
	public String AttendingPhysician;
	public String Bed;
	public String CodeStatus;
	public String DAT;
	public String DOB;
	public String DobString;
	public String HomePhone;
	
	/**
	 * Keyed ID in record form but Id in transport form.
	 */
	@RecordProperty( transportName = "ID" )
	@TransportProperty( transportName = "Id" )
	public String ID;
		
	public String INPId;
	public String LegalName;
	public String LoaString;
	public String Mrn;
	public String Name;
	public String PCP;
	public String PriDx;
	public String Room;
	public String Sex;
	public String SexCat;
	public String VIP;
	
	/**
	 * Filled from the lower-case dobString transport key, separately from DobString above.
	 */
	@TransportProperty( transportName = "dobString" )
	public String legacyDobString;
	
	/**
	 * Keyed isHOV in transport form and IsHOV in record form.
	 */
	@TransportProperty( transportName = "isHOV" )
	@RecordProperty( transportName = "IsHOV" )
	public boolean IsHOV;
	public boolean Taken;
	public boolean Restricted;
	public boolean UpToDate;
	public boolean VisitClosed;
	public boolean AdmittedRemotely;
	public boolean IsFromPAC;
	public boolean Deceased;
	public String ServiceUnit;
	public String ServiceUnitID;
	public boolean OnLOA;
	public String SSN;
	
	public String GenderIdentityTitle;
	public String GenderIdentityAbbreviation;
	
	public boolean HasPhoto;
	
	public int    MTZStatus;
}
