/*
 * Request record for an encounter's visit admin data, carrying the PatientDAT and PatientID
 * strings.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminInfo.LoadVisitAdminInfo.Request")
final class LoadVisitAdminRequest
{
	public String PatientDAT;
	public String PatientID;
}
