/*
 * Response record with the loaded NonPatientAdmin, a read-only flag and an error message; ReadOnly
 * is boxed and may be null.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminTask.LoadNonPatientAdmin.Response")
final class LoadNonPatientAdminResponse
{
	public Boolean ReadOnly;
	public String ErrorMessage;
	public NonPatientAdmin NonPatientAdmin;
}
