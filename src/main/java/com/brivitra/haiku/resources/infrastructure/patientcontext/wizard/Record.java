/*
 * Serializable record of an ID with display, contact and subtitle strings, referenced by
 * Encounter.ServiceUnitRecord and Patient.PcpRecord.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.Record")
@Exposed(1)
final class Record implements Serializable {
	public String RecordID;
	public String DisplayName;
	public String PhoneNumber;
	public String FaxNumber;
	public String Address;
	public String Subtitle;
}
