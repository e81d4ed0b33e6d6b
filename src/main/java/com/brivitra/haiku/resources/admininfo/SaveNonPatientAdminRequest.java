/*
 * Request record for saving a non-patient admin entry with its dirty flags, unique id, date and
 * the CreatingAdmin and ForceOverlappingTimes options; unlike the other records here it implements
 * Serializable.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.Date;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminTask.SaveNonPatientAdmin.Request")
final class SaveNonPatientAdminRequest implements Serializable
{
	public String UniqueID;
	public Date Date;
	public Boolean CreatingAdmin;
	public Boolean ForceOverlappingTimes;
	public NonPatientAdmin NonPatientAdmin;
	public DirtyFields DirtyFields;
}
