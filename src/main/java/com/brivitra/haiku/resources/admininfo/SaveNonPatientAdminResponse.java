/*
 * Response record to a non-patient admin save: an error message and an array of warnings, both
 * also fields of NonPatientAdminInfoEntity.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminTask.SaveNonPatientAdmin.Response")
final class SaveNonPatientAdminResponse
{
	public String ErrorMessage;
	public String[] Warnings;
}
