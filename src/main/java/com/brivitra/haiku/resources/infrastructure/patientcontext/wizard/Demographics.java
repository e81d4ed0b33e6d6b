/*
 * Serializable record of patient demographic display strings, carried as the Demographics field of
 * OpenPatientWizard$Response; every field, DateOfBirth included, is a String.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.Demographics")
@Exposed(1)
final class Demographics implements Serializable {
	public String AgeDescription;
	public String DateOfBirthDescription;
	public String TooltipTitle;
	public String TooltipBody;
	public String DateOfBirth;
	public String SSN;
	public String HomePhone;
	public String Address;
}
