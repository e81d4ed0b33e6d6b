/*
 * Serializable record of one encounter as carried by OpenPatientWizard$Response, which uses this
 * type both for its single Encounter and for the AnesthesiaEncounters array.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.Encounter")
@Exposed(1)
final class Encounter implements Serializable {
	public String InpID;
	public String MTZName;
	public int MTZStatus;
	public String MTZMessage;
	public String DateLabel;
	public String LocationLabel;
	public String DescriptionLabel;
	public String ProviderLabel;
	public String AttendingPhysician;
	public String AdmissionInstant;
	public String AdmissionDx;
	public String PrimaryDx;
	public boolean Inpatient;
	/**
	 * Typed as this package's GenericCategory, the same value, title and abbreviation shape used
	 * for Patient's sex and gender categories; ServiceUnitRecord likewise reuses Record.
	 */
	public GenericCategory EncounterType;
	public String DAT;
	public int Mode;
	public String Room;
	public String Bed;
	public boolean Admitted;
	public boolean HOV;
	public String CodeStatus;
	public boolean ClosedEncounter;
	public Record ServiceUnitRecord;
	public String ReadOnlyReason;
	public String MRN;
}
