/*
 * Wire record for a patient phone number, sent as LoadVisitAdminResponse.PatientPhoneNumber: a
 * typed category plus display text and stored form.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Clinical.HomeHealth.Demographics.Phone")
final class Phone
{
	public CategoryValueNumberAndTitle DemographicsType;
	public String FullDisplay;
	public String StoredNumber;
}
