/*
 * Serializable patient record carried in OpenPatientWizard$Response; the sex and gender categories
 * use GenericCategory and PcpRecord uses Record.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.Patient")
@Exposed(1)
final class Patient implements Serializable {
	public String PatientID;
	public String MRN;
	public String LegalName;
	public String PreferredName;
	public boolean HasPhoto;
	public boolean IsDeceased;
	public GenericCategory LegalSexCategory;
	public GenericCategory GenderIdentityCategory;
	public boolean ChartSyncUpToDate;
	public Record PcpRecord;
}
