/*
 * Request record for loading a non-patient admin entry, carrying employee id, unique id and a
 * date; it pairs with LoadNonPatientAdminResponse.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminTask.LoadNonPatientAdmin.Request")
final class LoadNonPatientAdminRequest {
    public String EmpId;
    public String UniqueId;
    public Date Date;
}
