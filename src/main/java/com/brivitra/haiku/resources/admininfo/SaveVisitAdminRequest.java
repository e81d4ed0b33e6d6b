/*
 * Request record for saving an encounter's visit admin values with the chosen type of service and
 * dirty flags, plus PatientID and PatientDAT.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminInfo.SaveVisitAdminInfo.Request")
final class SaveVisitAdminRequest
{
	public GenericCategory TypeOfService;
	public String PatientID;
	public String PatientDAT;
	public VisitAdmin VisitAdmin;
	public DirtyFields DirtyFields;
}
